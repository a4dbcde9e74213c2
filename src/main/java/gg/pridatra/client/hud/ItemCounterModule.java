/*
 * Each tick totals the stack sizes of every non-empty inventory slot that matches any item type of
 * a counted entry, then rebuilds the list of entry indices to draw from the per-item options and
 * the "empty" option. hasContent, the height and the render loop all read that list and its
 * length, so what is drawn is whatever the last tick (or the preview fallback) left there. All
 * per-entry arrays share the entry index of COUNTED_ITEMS.
 */
package gg.pridatra.client.hud;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Counts selected items across the whole inventory. Drawn top-to-bottom
 * in a fixed order; items the player has none of are shown only when
 * the "empty" option is set.
 */
public final class ItemCounterModule extends Module {

    /** Counted items: each entry covers one or more item types. */
    private static final class_1792[][] COUNTED_ITEMS = {
            {class_1802.field_8288},
            {class_1802.field_8463, class_1802.field_8367},
            {class_1802.field_8634},
            {class_1802.field_8107, class_1802.field_8236, class_1802.field_8087},
            {class_1802.field_8301},
            {class_1802.field_8287},
            {class_1802.field_8786},
    };
    /**
     * ITEM_KEYS, ITEM_LABELS and DEFAULT_ENABLED are parallel to COUNTED_ITEMS by index, and the
     * loops run to COUNTED_ITEMS.length or ITEM_KEYS.length, so an entry must be added to all four
     * arrays in the same position.
     */
    private static final String[] ITEM_KEYS = {
            "totems", "gapples", "pearls", "arrows", "crystals", "xp", "webs"
    };
    private static final String[] ITEM_LABELS = {
            "Totems", "Golden apples", "Ender pearls", "Arrows", "End crystals",
            "XP bottles", "Cobwebs"
    };
    private static final boolean[] DEFAULT_ENABLED = {true, true, true, true, false, false, false};

    /**
     * One display stack per entry, built from the entry's first item type, so an entry with
     * several types always shows its first type's icon.
     */
    private final class_1799[] stacks = new class_1799[COUNTED_ITEMS.length];
    private final int[] counts = new int[COUNTED_ITEMS.length];
    /** Indices of the entries to draw, in draw order. */
    private final int[] visibleIndices = new int[COUNTED_ITEMS.length];
    private int visibleCount;

    public ItemCounterModule() {
        super("items", "Item Counter", "Counts totems, golden apples, pearls and arrows across your inventory.");
        for (int i = 0; i < COUNTED_ITEMS.length; i++) {
            stacks[i] = new class_1799(COUNTED_ITEMS[i][0]);
        }
    }

    @Override
    public List<Option> getOptions() {
        // One option per item key plus a trailing "empty" option, giving eight options for the
        // seven keys.
        Option[] options = new Option[ITEM_KEYS.length + 1];
        for (int i = 0; i < ITEM_KEYS.length; i++) {
            options[i] = new Option(ITEM_KEYS[i], ITEM_LABELS[i], DEFAULT_ENABLED[i]);
        }
        options[ITEM_KEYS.length] = new Option("empty", "Show items you have none of", false);
        return List.of(options);
    }

    @Override
    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) return;
        // Totals are rebuilt from scratch each tick, so a stack that left the inventory stops
        // counting at once. For example, stacks of 16 and 5 of one entry's types give 21.
        Arrays.fill(counts, 0);
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_7960()) continue;
            for (int i = 0; i < COUNTED_ITEMS.length; i++) {
                for (class_1792 item : COUNTED_ITEMS[i]) {
                    if (stack.method_31574(item)) counts[i] += stack.method_7947();
                }
            }
        }

        boolean showEmpty = settings.getFlag("empty", false);
        // Entries are scanned in array order, so rows keep the fixed COUNTED_ITEMS order. A
        // disabled entry is skipped even when "empty" is set.
        visibleCount = 0;
        for (int i = 0; i < COUNTED_ITEMS.length; i++) {
            if (!settings.getFlag(ITEM_KEYS[i], DEFAULT_ENABLED[i])) continue;
            if (showEmpty || counts[i] > 0) visibleIndices[visibleCount++] = i;
        }
    }

    @Override
    public boolean hasContent() {
        return visibleCount > 0;
    }

    @Override
    public int measureWidth(class_327 font) {
        // The width is fixed rather than measured from the counts: a 20 px icon column, room for
        // three digits, and 6 px padding.
        return 20 + font.method_1727("000") + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        // Each row is 17 px, plus 6 px padding minus 1. With no rows, the height still reserves
        // one row, so 3 rows give 3*17+5 = 56.
        return Math.max(1, visibleCount) * 17 + 6 - 1;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        // The preview writes a sample row (entry 0, count 2) into the live arrays; the next tick
        // overwrites it.
        if (preview && visibleCount == 0) {
            visibleIndices[0] = 0;
            counts[0] = 2;
            visibleCount = 1;
        }
        drawBackground(ctx, measureWidth(font), measureHeight(font));
        for (int i = 0; i < visibleCount; i++) {
            int index = visibleIndices[i];
            int rowY = 3 + i * 17;
            ctx.method_51427(stacks[index], 3, rowY);
            // Counts of zero, which only appear when "empty" is set, are drawn in a fixed red
            // instead of the text colour. The 4 px drop centres the text against the 16 px icon
            // row.
            drawText(ctx, font, Integer.toString(counts[index]), 23, rowY + 4,
                    counts[index] == 0 ? 0xFFFF7B7B : settings.textColor);
        }
    }
}
