/*
 * Samples the player's latency on a fixed tick cadence and draws it as a label plus a colored
 * value. `tick` writes `pingMs` and `pingText`, which `measureWidth` and `render` later read.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;

/** Tab-list latency, colored good/ok/bad, refreshed every 20 ticks. */
public final class PingModule extends Module {
    private String pingText = "0 ms";
    private int pingMs;
    private int tickCount;

    public PingModule() {
        super("ping", "Ping", "Round-trip latency to the server.");
    }

    @Override
    public void tick(class_310 client) {
        // The first tick samples, then every twentieth after it.
        if (++tickCount % 20 != 1) return;
        if (client.method_1542()) {
            pingMs = 0;
            pingText = "Local";
        } else if (client.method_1562() != null && client.field_1724 != null) {
            class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
            // With no entry, this shows 0 ms, and the value is drawn in the plain text color.
            pingMs = entry == null ? 0 : entry.method_2959();
            pingText = pingMs + " ms";
        }
    }

    @Override
    public int measureWidth(class_327 font) {
        // The 6 covers the 3-pixel left inset used in `render` plus the same on the right.
        return font.method_1727("Ping ") + font.method_1727(pingText) + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        return 15;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        int w = measureWidth(font);
        drawBackground(ctx, w, 15);
        drawText(ctx, font, "Ping ", 3, 3, settings.accentColor);
        // Non-positive values use the text color; otherwise, for example, 120 ms fails `< 80` but
        // passes `< 160`, so it gets the middle color.
        int color = pingMs <= 0 ? settings.textColor
                : pingMs < 80 ? 0xFF6EE7A0 : pingMs < 160 ? 0xFFF5D06B : 0xFFFF7B7B;
        drawText(ctx, font, pingText, 3 + font.method_1727("Ping "), 3, color);
    }
}
