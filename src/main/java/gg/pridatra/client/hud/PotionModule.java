/*
 * Lists the player's active status effects as rows of name with level, followed by the time left.
 * tick rebuilds two parallel lists from the player. Measuring and drawing both read those lists
 * through shownNames and shownTimes. When no effect is active, both fall back to a one-row sample
 * and hasContent reports false.
 */
package gg.pridatra.client.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * The player's active status effects, one row each: name with level, then
 * the time left. Shows a sample effect in the editor while none is active.
 */
public final class PotionModule extends Module {

    /**
     * Indexed by amplifier: 0 gives "" (level I) and 1 gives " II". An amplifier of 10 or more is
     * written as a number, so 12 becomes " 13".
     */
    private static final String[] LEVELS = {"", " II", " III", " IV", " V", " VI", " VII", " VIII", " IX", " X"};

    /**
     * Same index in both lists is the same effect; both are rebuilt every tick.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> times = new ArrayList<>();
    // The editor's sample: measured and drawn in place of the empty lists, never added to them.
    private static final List<String> SAMPLE_NAMES = List.of("Speed II");
    private static final List<String> SAMPLE_TIMES = List.of("1:30");

    public PotionModule() {
        super("potions", "Potion Effects", "Active status effects with their level and time left.");
    }

    @Override
    public void tick(class_310 client) {
        // Cleared before the player check, so the rows empty out when there is no player.
        names.clear();
        times.clear();
        class_746 player = client.field_1724;
        if (player == null) return;
        for (class_1293 effect : player.method_6026()) {
            int amplifier = effect.method_5578();
            String level = amplifier < LEVELS.length ? LEVELS[amplifier] : " " + (amplifier + 1);
            names.add(effect.method_5579().comp_349().method_5560().getString() + level);
            // When method_48559 is set, the row shows "**:**" in place of a countdown.
            times.add(effect.method_48559() ? "**:**" : formatTicks(effect.method_5584()));
        }
    }

    /** Ticks as m:ss, 20 ticks a second. */
    static String formatTicks(int ticks) {
        // Integer division drops partial seconds: 1830 ticks is 91 s, which gives "1:31", and 39
        // ticks gives "0:01".
        int seconds = ticks / 20;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    @Override
    public boolean hasContent() {
        return !names.isEmpty();
    }

    @Override
    public int measureWidth(class_327 font) {
        List<String> shownNames = shownNames(), shownTimes = shownTimes();
        int width = 0;
        for (int i = 0; i < shownNames.size(); i++) {
            // Row width is the name, a 4 px gap, then the time, matching where render places them.
            width = Math.max(width, font.method_1727(shownNames.get(i)) + 4 + font.method_1727(shownTimes.get(i)));
        }
        return width + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        // Rows are 10 px apart and the last row's spare pixel is dropped, plus 6 px padding. Three
        // effects give 3*10-1+6 = 35. There is at least one row, for the sample.
        return Math.max(1, names.size()) * 10 - 1 + 6;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        List<String> shownNames = shownNames(), shownTimes = shownTimes();
        drawBackground(ctx, measureWidth(font), measureHeight(font));
        for (int i = 0; i < shownNames.size(); i++) {
            int y = 3 + i * 10;
            drawText(ctx, font, shownNames.get(i), 3, y, settings.accentColor);
            // The time starts after the name and the same 4 px gap that measureWidth counts.
            drawText(ctx, font, shownTimes.get(i), 3 + font.method_1727(shownNames.get(i)) + 4, y, settings.textColor);
        }
    }

    private List<String> shownNames() {
        // Both helpers test names, so the shown name and time lists always come from the same
        // source.
        return names.isEmpty() ? SAMPLE_NAMES : names;
    }

    private List<String> shownTimes() {
        return names.isEmpty() ? SAMPLE_TIMES : times;
    }
}
