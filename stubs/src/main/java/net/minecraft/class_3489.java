package net.minecraft;

// Stand-in for Minecraft 1.21's ItemTags (intermediary class_3489): only the tags Panda Client names
// (swords, axes, hoes, pickaxes, shovels), with the stand-in's items in them.
public final class class_3489 {
    public static final class_6862 field_42611 = new class_6862("swords", "diamond_sword");
    public static final class_6862 field_42612 = new class_6862("axes");
    public static final class_6862 field_42613 = new class_6862("hoes");
    public static final class_6862 field_42614 = new class_6862("pickaxes");
    public static final class_6862 field_42615 = new class_6862("shovels");

    private class_3489() {
    }
}
