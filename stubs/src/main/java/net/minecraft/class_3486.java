package net.minecraft;

// Stand-in for Minecraft 1.21's FluidTags (intermediary class_3486): only what Panda Client calls.
public final class class_3486 {
    // WATER
    public static final class_6862 field_15517 = new class_6862("water", "water", "flowing_water");

    private class_3486() {
    }
}
