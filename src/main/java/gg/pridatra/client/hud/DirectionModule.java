/*
 * Stores the player's method_36454 value, passed through method_15393, as yaw on each tick. The
 * render step draws a 150 by 22 strip with a mark for every 15-degree step within 84 degrees of
 * that yaw, placed relative to the center. Multiples of 45 get a label from DIRECTIONS and the
 * rest a short tick mark; a center marker and the numeric heading sit below.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * A compass strip centered on the current yaw: every 45 degrees gets a
 * direction label and every other 15-degree step a tick mark.
 */
public final class DirectionModule extends Module {

    private static final String[] DIRECTIONS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
    private static final int WIDTH = 150;
    private static final int HEIGHT = 22;

    private float yaw;

    public DirectionModule() {
        super("direction", "Direction HUD", "A compass strip showing the way you are facing.");
    }

    @Override
    public void tick(class_310 client) {
        if (client.field_1724 != null) {
            yaw = class_3532.method_15393(client.field_1724.method_36454());
        }
    }

    @Override
    public int measureWidth(class_327 font) {
        return WIDTH;
    }

    @Override
    public int measureHeight(class_327 font) {
        return HEIGHT;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        drawBackground(ctx, WIDTH, HEIGHT);
        int centerX = WIDTH / 2;
        for (int degrees = 0; degrees < 360; degrees += 15) {
            float delta = class_3532.method_15393(degrees - yaw);
            if (Math.abs(delta) > 84.0f) continue;
            // At 0.8333333 pixels per degree, the 84-degree limit lands 70 pixels from center,
            // inside the 75-pixel half width. A delta of -30 gives x = 75 - 25 = 50.
            int x = Math.round(centerX + delta * 0.8333333f);
            if (degrees % 45 == 0) {
                // The index is degrees/45, so 0 maps to S and 180 to N. Single-letter labels use
                // textColor; two-letter ones use 0xFFA0A0A8.
                String label = DIRECTIONS[degrees / 45];
                drawText(ctx, font, label, x - font.method_1727(label) / 2 + 1, 3,
                        label.length() == 1 ? settings.textColor : 0xFFA0A0A8);
            } else {
                ctx.method_25294(x, 5, x + 1, 9, 0x80FFFFFF);
            }
        }
        // Center marker and the heading in degrees
        ctx.method_25294(centerX, HEIGHT - 9, centerX + 1, HEIGHT - 2, settings.accentColor);
        // Adds 180 and wraps into 0..359, so yaw 0 shows 180 and yaw -90 shows 90.
        drawText(ctx, font, Integer.toString(Math.floorMod(Math.round(yaw) + 180, 360)),
                centerX + 4, HEIGHT - 9, 0xFF9A9AA4);
    }
}
