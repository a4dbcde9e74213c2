package net.minecraft;

// Stand-in for Minecraft 1.21's ParticleTypes (intermediary class_2398): only what Panda Client calls.
public final class class_2398 {
    public static final class_2400 field_11201 = new class_2400("heart");
    public static final class_2400 field_11203 = new class_2400("poof");
    public static final class_2400 field_11234 = new class_2400("sneeze");
    public static final class_2396 field_11218 = new class_2396("item");

    private class_2398() {
    }
}
