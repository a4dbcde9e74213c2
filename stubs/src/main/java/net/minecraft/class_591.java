package net.minecraft;

// Stand-in for Minecraft 1.21's PlayerEntityModel (intermediary class_591): the player's head and body parts.
public class class_591 {
	public final class_630 root;
	// head
	public final class_630 field_3398;
	// body
	public final class_630 field_3391;

	public class_591() {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32097(-4, -8, -4, 8, 8, 8), class_5603.method_32090(0, 0, 0));
		root.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32097(-4, 0, -2, 8, 12, 4), class_5603.method_32090(0, 0, 0));
		this.root = class_5607.method_32110(data, 64, 64).method_32109();
		this.field_3398 = this.root.method_32086("head");
		this.field_3391 = this.root.method_32086("body");
	}

	// setAngles(state): the head follows where the player looks
	public void method_17087(class_10055 state) {
		// Only the head is posed. The game's setAngles also poses the arms and legs, which this
		// stub does not have.
		field_3398.field_3675 = (float) Math.toRadians(state.relativeHeadYaw);
		field_3398.field_3654 = (float) Math.toRadians(state.pitch);
	}
}
