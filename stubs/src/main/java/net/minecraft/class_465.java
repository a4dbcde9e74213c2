package net.minecraft;

// Stand-in for Minecraft 1.21's HandledScreen (intermediary class_465): a screen with item slots; the stand-in game opens
// it as the player's inventory and draws the player's stacks in a 9-wide grid.
public class class_465 extends class_437 {
    public class_465(class_2561 title) {
        super(title);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int left = (field_22789 - 176) / 2;
        int top = (field_22790 - 166) / 2;
        ctx.method_25294(left, top, left + 176, top + 166, 0xFFC6C6C6);
        ctx.method_51433(field_22793, field_22785.getString(), left + 8, top + 6, 0xFF404040, false);
        class_746 player = field_22787.field_1724;
        if (player != null) {
            for (int i = 0; i < player.inventory.main.length; i++) {
                ctx.method_51427(player.inventory.method_5438(i), left + 8 + i % 9 * 18, top + 84 + i / 9 * 18);
            }
        }
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
