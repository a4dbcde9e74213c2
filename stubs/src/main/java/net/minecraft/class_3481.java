package net.minecraft;

// Stand-in for Minecraft 1.21's BlockTags (intermediary class_3481): only the tags Panda Client names,
// the blocks a click uses (doors, trapdoors, fence gates, buttons, beds).
public final class class_3481 {
    public static final class_6862 field_15495 = new class_6862("doors", "oak_door", "iron_door");
    public static final class_6862 field_15487 = new class_6862("trapdoors", "oak_trapdoor", "iron_trapdoor");
    public static final class_6862 field_25147 = new class_6862("fence_gates", "oak_fence_gate");
    public static final class_6862 field_15493 = new class_6862("buttons", "stone_button", "oak_button");
    public static final class_6862 field_16443 = new class_6862("beds", "red_bed", "white_bed");

    private class_3481() {
    }
}
