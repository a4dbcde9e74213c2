/*
 * Draws a fixed-width grid of seven key cells whose fill and label colours fade toward the accent
 * colour while each key is held. tick samples the bindings into pressed and copies the click rates
 * from ClickCounter. render eases pressAnim toward pressed once per call, so the fade speed
 * follows how often render runs. measureHeight must add the same rows that render draws, or cells
 * spill outside the box.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Movement keys, mouse buttons and space bar with eased press animations and click counters. */
public final class KeystrokesModule extends Module {
    /**
     * Three 20-pixel keys with two 2-pixel gaps span exactly 64, and so do two mouse cells of (64
     * - 2) / 2 = 31 plus one gap.
     */
    private static final int W = 64, KEY = 20, GAP = 2, SPACE_H = 12;
    private static final int KEYS = 7; // W A S D LMB RMB Space
    private final float[] pressAnim = new float[KEYS];
    private final boolean[] pressed = new boolean[KEYS];
    private int leftCps;
    private int rightCps;

    public KeystrokesModule() {
        super("keystrokes", "Keystrokes", "Movement keys, mouse buttons and jump.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(
                new Option("mouse", "Mouse buttons", true),
                new Option("space", "Space bar", true),
                new Option("cps", "CPS on buttons", true));
    }

    @Override
    public void tick(class_310 client) {
        class_315 options = client.field_1690;
        pressed[0] = options.field_1894.method_1434();
        pressed[1] = options.field_1913.method_1434();
        pressed[2] = options.field_1881.method_1434();
        pressed[3] = options.field_1849.method_1434();
        pressed[4] = options.field_1886.method_1434();
        pressed[5] = options.field_1904.method_1434();
        pressed[6] = options.field_1903.method_1434();
        leftCps = ClickCounter.getLeftCps();
        rightCps = ClickCounter.getRightCps();
    }

    @Override
    public int measureWidth(class_327 font) {
        return W;
    }

    @Override
    public int measureHeight(class_327 font) {
        // Two key rows plus a gap give 42; the mouse row adds 22 and the space row 12, so 76 with
        // both, matching the space fill ending at 66 + 10.
        int h = KEY * 2 + GAP;
        if (settings.getFlag("mouse", true)) h += KEY + GAP;
        if (settings.getFlag("space", true)) h += SPACE_H;
        return h;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        for (int i = 0; i < KEYS; i++) {
            float target = pressed[i] ? 1f : 0f;
            // Each call closes 35% of the remaining gap: a new press reads 0.35, then 0.5775.
            pressAnim[i] += (target - pressAnim[i]) * 0.35f; // ease in/out
        }
        int row = 0;
        drawKey(ctx, font, 0, KEY + GAP, row, KEY, KEY, "W");
        drawKey(ctx, font, 1, 0, row + KEY + GAP, KEY, KEY, "A");
        drawKey(ctx, font, 2, KEY + GAP, row + KEY + GAP, KEY, KEY, "S");
        drawKey(ctx, font, 3, (KEY + GAP) * 2, row + KEY + GAP, KEY, KEY, "D");
        row += (KEY + GAP) * 2;
        if (settings.getFlag("mouse", true)) {
            boolean cps = settings.getFlag("cps", true);
            int w = (W - GAP) / 2;
            drawKey(ctx, font, 4, 0, row, w, KEY, cps ? leftCps + " CPS" : "LMB");
            drawKey(ctx, font, 5, w + GAP, row, w, KEY, cps ? rightCps + " CPS" : "RMB");
            row += KEY + GAP;
        }
        if (settings.getFlag("space", true)) {
            fillKey(ctx, 6, 0, row, W, SPACE_H - GAP);
            int bar = W / 3;
            int barColor = blendColor(settings.textColor, 0xFF000000, pressAnim[6]);
            ctx.method_25294(bar, row + 4, W - bar, row + 5, barColor);
        }
    }

    private void drawKey(class_332 ctx, class_327 font, int idx, int x, int y, int w, int h, String label) {
        fillKey(ctx, idx, x, y, w, KEY);
        int color = blendColor(settings.textColor, 0xFF101010, pressAnim[idx]);
        // (20 - 8) / 2 = 6 centres an 8-pixel glyph; the shadow is dropped once the key is more
        // than half pressed.
        ctx.method_51433(font, label, x + (w - font.method_1727(label)) / 2, y + (KEY - 8) / 2, color,
                settings.shadow && pressAnim[idx] < 0.5f);
    }

    private void fillKey(class_332 ctx, int idx, int x, int y, int w, int h) {
        // With the background off, a released key is fully transparent and fades in from nothing.
        int base = settings.background ? settings.backgroundColor : 0x00000000;
        // Pressed keys light up in the accent color.
        int active = (settings.accentColor & 0xFFFFFF) | 0xE0000000;
        ctx.method_25294(x, y, x + w, y + h, blendColor(base, active, pressAnim[idx]));
    }

    private static int blendColor(int from, int to, float t) {
        // The easing only approaches 0 or 1, so these cut-offs make a settled key return the exact
        // colour.
        if (t <= 0.01f) return from;
        if (t >= 0.99f) return to;
        // Channels are blended separately and rounded; >>> keeps a set top alpha bit from
        // sign-extending. Example: alpha 0x00 to 0xE0 at t = 0.5 gives 112.
        int a = from >>> 24;
        int r = from >> 16 & 0xFF;
        int g = from >> 8 & 0xFF;
        int b = from & 0xFF;
        return Math.round(a + ((to >>> 24) - a) * t) << 24 | Math.round(r + ((to >> 16 & 0xFF) - r) * t) << 16
                | Math.round(g + ((to >> 8 & 0xFF) - g) * t) << 8 | Math.round(b + ((to & 0xFF) - b) * t);
    }
}
