/*
 * Builds the clicks-per-second text from ClickCounter on each tick and draws it in a single box
 * whose width follows the text.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Left (and optionally right) clicks per second, read from {@link ClickCounter}.
 */
public final class CpsModule extends Module {

    private String cpsText = "0 | 0 CPS";

    public CpsModule() {
        super("cps", "CPS", "Left and right clicks per second.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(new Option("right", "Show right clicks", true));
    }

    @Override
    public void tick(class_310 client) {
        // With right clicks shown, the text reads like 12 | 4 CPS; otherwise it reads like 12 CPS.
        cpsText = settings.getFlag("right", true)
                ? ClickCounter.getLeftCps() + " | " + ClickCounter.getRightCps() + " CPS"
                : ClickCounter.getLeftCps() + " CPS";
    }

    @Override
    public int measureWidth(class_327 font) {
        // Three pixels of padding on each side, matching the text drawn at x 3.
        return font.method_1727(cpsText) + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        return 15;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        // The literal 15 must match measureHeight, which returns the same fixed height.
        drawBackground(ctx, measureWidth(font), 15);
        drawText(ctx, font, cpsText, 3, 3, settings.textColor);
    }
}
