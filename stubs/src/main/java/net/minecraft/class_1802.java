package net.minecraft;

// Stand-in for Minecraft 1.21's Items (intermediary class_1802): only the items Panda Client names,
// plus a shield and diamond armour, which the stand-in game hands out.
public final class class_1802 {
    public static final class_1792 field_8162 = item("air", 0, class_1839.field_8952);
    public static final class_1792 field_8288 = item("totem_of_undying", 0, class_1839.field_8952);
    public static final class_1792 field_8463 = item("golden_apple", 0, class_1839.field_8950);
    public static final class_1792 field_8367 = item("enchanted_golden_apple", 0, class_1839.field_8950);
    public static final class_1792 field_8634 = item("ender_pearl", 0, class_1839.field_8952);
    public static final class_1792 field_8107 = item("arrow", 0, class_1839.field_8952);
    public static final class_1792 field_8236 = item("spectral_arrow", 0, class_1839.field_8952);
    public static final class_1792 field_8087 = item("tipped_arrow", 0, class_1839.field_8952);
    public static final class_1792 field_8301 = item("end_crystal", 0, class_1839.field_8952);
    public static final class_1792 field_8287 = item("experience_bottle", 0, class_1839.field_8952);
    public static final class_1792 field_8786 = item("cobweb", 0, class_1839.field_8952);
    public static final class_1792 field_8648 = item("bamboo", 0, class_1839.field_8952);
    public static final class_1792 field_8802 = item("diamond_sword", 1561, class_1839.field_8952);
    public static final class_1792 field_8255 = item("shield", 336, class_1839.field_8949);
    public static final class_1792 field_8805 = item("diamond_helmet", 363, class_1839.field_8952);
    public static final class_1792 field_8058 = item("diamond_chestplate", 528, class_1839.field_8952);
    public static final class_1792 field_8348 = item("diamond_leggings", 495, class_1839.field_8952);
    public static final class_1792 field_8285 = item("diamond_boots", 429, class_1839.field_8952);

    private class_1802() {
    }

    private static class_1792 item(String id, int maxDamage, class_1839 useAction) {
        return new class_1792(id, maxDamage, useAction);
    }
}
