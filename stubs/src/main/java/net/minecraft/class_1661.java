package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft 1.21's PlayerInventory (intermediary class_1661): only what Panda Client calls.
// 36 main slots, then feet, legs, chest, head and off hand, which live in the player's equipment.
public class class_1661 {
    private static final class_1304[] EQUIPMENT = {
            class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171
    };

    public final class_1799[] main = new class_1799[36];
    public int selectedSlot;
    private final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(main, class_1799.field_8037);
    }

    // size()
    public int method_5439() {
        return main.length + EQUIPMENT.length;
    }

    // getStack(slot)
    public class_1799 method_5438(int slot) {
        return slot < main.length ? main[slot] : player.method_6118(EQUIPMENT[slot - main.length]);
    }
}
