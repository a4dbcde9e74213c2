package net.minecraft;

// Stand-in for Minecraft 1.21's ModelData (intermediary class_5609): holds the root of a model part tree.
public final class class_5609 {
	private final class_5610 root = new class_5610(new class_5606(), class_5603.field_27701);

	// getRoot()
	public class_5610 method_32111() {
		return root;
	}
}
