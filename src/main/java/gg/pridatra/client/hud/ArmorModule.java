/*
 * Collects the held stack (when the held option is on) and then the stacks from the four
 * ARMOR_SLOTS on each tick. It skips stacks for which method_7960 is true and stores the rest in
 * shared parallel arrays. render then draws one 17-pixel row per entry: the icon and a label whose
 * text and color come from durability or stack size.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Held item and worn armor, one row each, with remaining durability text.
 * Shows a sample item in the editor while nothing is equipped.
 */
public final class ArmorModule extends Module {

    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };

    /**
     * Parallel arrays valid only for indexes below count; five entries suffice because tick adds
     * at most one held stack plus one per armor slot.
     */
    private final class_1799[] stacks = new class_1799[1 + ARMOR_SLOTS.length];
    private final String[] labels = new String[stacks.length];
    private final int[] colors = new int[stacks.length];
    private int count;

    public ArmorModule() {
        super("armor", "Armor Status", "Equipped armor and held item with remaining durability.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(
                new Option("held", "Held item", true),
                new Option("percent", "Show percent", false)
        );
    }

    @Override
    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) return;
        // Resetting count alone leaves older entries as ignored leftovers. With no player, tick
        // returns before this, so the previous rows keep showing.
        count = 0;
        if (settings.getFlag("held", true)) addStack(player.method_6047());
        for (class_1304 slot : ARMOR_SLOTS) addStack(player.method_6118(slot));
    }

    private void addStack(class_1799 stack) {
        if (stack.method_7960()) return;
        stacks[count] = stack;
        if (stack.method_7963()) {
            int max = stack.method_7936();
            int left = max - stack.method_7919();
            // A max of 0 counts as full. Example: max 250 with method_7919 giving 200 leaves 50,
            // fraction 0.2, shown as 50 or 20% in 0xFFFF7B7B, since 0.2 is not above 0.2.
            float fraction = max == 0 ? 1.0f : left / (float) max;
            labels[count] = settings.getFlag("percent", false)
                    ? Math.round(fraction * 100) + "%" : Integer.toString(left);
            colors[count] = fraction > 0.5f ? settings.textColor
                    : fraction > 0.2f ? 0xFFF5D06B : 0xFFFF7B7B;
        } else {
            labels[count] = stack.method_7947() > 1 ? Integer.toString(stack.method_7947()) : "";
            colors[count] = settings.textColor;
        }
        count++;
    }

    @Override
    public boolean hasContent() {
        return count > 0;
    }

    @Override
    public int measureWidth(class_327 font) {
        // Fixed width: 20 for the icon column, room for four digits and 6 of padding, so the box
        // never resizes as labels change.
        return 20 + font.method_1727("0000") + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        // At least one row, so an empty box keeps a size. Three rows give 3*17+6-1 = 56.
        return Math.max(1, count) * 17 + 6 - 1;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        // The sample stays in slot 0 until the next tick resets count.
        if (preview && count == 0) {
            stacks[0] = new class_1799(class_1802.field_8802);
            labels[0] = "1561";
            colors[0] = settings.textColor;
            count = 1;
        }
        drawBackground(ctx, measureWidth(font), measureHeight(font));
        for (int i = 0; i < count; i++) {
            int rowY = 3 + i * 17;
            ctx.method_51427(stacks[i], 3, rowY);
            drawText(ctx, font, labels[i], 23, rowY + 4, colors[i]);
        }
    }
}
