package net.minecraft;

// Stand-in for Minecraft 1.21's DataConfiguration (intermediary class_7712): only what Panda Client calls.
public final class class_7712 {
    // SAFE_MODE: the vanilla data pack only
    public static final class_7712 field_40260 = new class_7712();

    private class_7712() {
    }
}
