package net.minecraft;

// Stand-in for Minecraft 1.21's GeneratorOptions (intermediary class_5285): only what Panda Client calls.
public final class class_5285 {
    // DEMO_OPTIONS: the demo world's fixed seed
    public static final class_5285 field_40367 = new class_5285("North Carolina".hashCode(), true, false);

    public final long seed;

    public class_5285(long seed, boolean generateStructures, boolean bonusChest) {
        this.seed = seed;
    }
}
