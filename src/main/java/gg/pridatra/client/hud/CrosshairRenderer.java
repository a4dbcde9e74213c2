/*
 * Draws a crosshair from PandaConfig's crosshair settings and tells the caller whether to hide the
 * vanilla one. renderCrosshair first decides whether to draw at all, then picks a shape by
 * config.style, adds an optional centre dot and an attack-charge bar. fillWithOutline does all
 * rectangle drawing, with an optional dark border.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_1297;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_4061;

public final class CrosshairRenderer {

    /**
     * Names indexed by config.style; any style outside 1 to 4 falls through to the Cross branch.
     */
    public static final String[] CROSSHAIR_STYLES = {"Cross", "Dot", "Circle", "T-shape", "Box"};

    /** True when the vanilla crosshair should be suppressed this frame. */
    public static boolean renderCrosshair(class_332 ctx) {
        PandaConfig.CrosshairConfig config = PandaConfig.getInstance().crosshair;
        class_310 mc = class_310.method_1551();

        // Returning false leaves the vanilla crosshair in place when this one is disabled or
        // another crosshair provider is present.
        if (!config.enabled || ModConflictChecker.getCrosshairProvider() != null) return false;

        boolean draw;
        // With no player or interaction manager nothing is drawn; in the class_1934.field_9219
        // game mode the crosshair shows only while the hit result is a class_3966.
        if (mc.field_1724 != null && mc.field_1761 != null) {
            if (mc.method_53526().method_53536()) {
                draw = false;
            } else if (!mc.field_1690.method_31044().method_31034() && PandaConfig.getInstance().crosshair.hideInThirdPerson) {
                draw = false;
            } else if (mc.field_1761.method_2920() == class_1934.field_9219) {
                draw = mc.field_1765 instanceof class_3966;
            } else {
                draw = true;
            }
        } else {
            draw = false;
        }
        if (!draw) {
            // Nothing drawn; the vanilla crosshair is only left alone while the debug overlay is shown
            return !mc.method_53526().method_53536();
        }

        // Thickness is clamped to at least 1 so every shape stays visible. Example: thickness 3
        // gives half 1, so a bar spans cx-1 to cx+2, three pixels centred on cx.
        int cx = ctx.method_51421() / 2;
        int cy = ctx.method_51443() / 2;
        int t = Math.max(1, config.thickness);
        int half = t / 2;
        int color = config.color;

        switch (config.style) {
            case 1 -> // Dot
                    fillWithOutline(ctx, cx - half - 1, cy - half - 1,
                            cx - half + t + 1, cy - half + t + 1, color, 0xC0000000, config.outline);
            case 2 -> { // Circle
                int radius = config.size + config.gap;
                // More segments for larger radii keep the ring of dots closed: radius 5 gives 30,
                // and any radius under 3 uses the floor of 16.
                int segments = Math.max(16, radius * 6);
                // Optional dark outline pass (1px larger), then the coloured dots
                for (int pass = config.outline ? 0 : 1; pass < 2; pass++) {
                    int dotColor = pass == 0 ? 0xC0000000 : color;
                    int grow = pass == 0 ? 1 : 0;
                    for (int i = 0; i < segments; i++) {
                        double angle = 2 * Math.PI * i / segments;
                        int dx = (int) Math.round(Math.cos(angle) * radius);
                        int dy = (int) Math.round(Math.sin(angle) * radius);
                        ctx.method_25294(cx + dx - grow, cy + dy - grow, cx + dx + t + grow, cy + dy + t + grow, dotColor);
                    }
                }
            }
            case 3 -> { // T-shape (no top arm)
                int gap = config.gap;
                int size = config.size;
                // Same arms as the Cross branch minus the top one; the right and bottom arms start
                // at gap + 1 so both sides sit evenly around the centre pixel.
                fillWithOutline(ctx, cx - gap - size, cy - half, cx - gap, cy - half + t, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx + gap + 1, cy - half, cx + gap + 1 + size, cy - half + t, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx - half, cy + gap + 1, cx - half + t, cy + gap + 1 + size, color, 0xC0000000, config.outline);
            }
            case 4 -> { // Box outline
                // Half-width is size + gap; each side is t pixels thick, laid inward from the edge
                // so the outer extent stays cx-gap to cx+gap+1 at any thickness.
                int gap = config.size + config.gap;
                fillWithOutline(ctx, cx - gap, cy - gap, cx + gap + 1, cy - gap + t, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx - gap, cy + gap + 1 - t, cx + gap + 1, cy + gap + 1, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx - gap, cy - gap, cx - gap + t, cy + gap + 1, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx + gap + 1 - t, cy - gap, cx + gap + 1, cy + gap + 1, color, 0xC0000000, config.outline);
            }
            default -> { // Cross
                int gap = config.gap;
                int size = config.size;
                fillWithOutline(ctx, cx - gap - size, cy - half, cx - gap, cy - half + t, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx + gap + 1, cy - half, cx + gap + 1 + size, cy - half + t, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx - half, cy + gap + 1, cx - half + t, cy + gap + 1 + size, color, 0xC0000000, config.outline);
                fillWithOutline(ctx, cx - half, cy - gap - size, cx - half + t, cy - gap, color, 0xC0000000, config.outline);
            }
        }

        // The Dot style already fills the centre, so the extra dot is skipped there.
        if (config.dot && config.style != 1) {
            fillWithOutline(ctx, cx - half, cy - half, cx - half + t, cy - half + t, color, 0xC0000000, config.outline);
        }

        // Attack cooldown indicator
        if (mc.field_1690.method_42565().method_41753() == class_4061.field_18152 && mc.field_1724 != null) {
            // Below full charge a 16-pixel bar fills proportionally: charge 0.5 gives 8 pixels
            // over the dark background. At full charge the small square appears only for a living
            // target with method_7279 above 5; otherwise nothing is drawn.
            float charge = mc.field_1724.method_7261(0.0f);
            boolean ready = false;
            class_1297 target = mc.field_1692;
            if (target != null && target.method_5805() && charge >= 1.0f) {
                ready = mc.field_1724.method_7279() > 5.0f;
            }
            int dotX = ctx.method_51421() / 2 - 8;
            int dotY = ctx.method_51443() / 2 + 9;
            if (ready) {
                ctx.method_25294(dotX + 6, dotY, dotX + 10, dotY + 4, 0xFFFFFFFF);
            } else if (charge < 1.0f) {
                int w = Math.round(16.0f * charge);
                ctx.method_25294(dotX, dotY, dotX + 16, dotY + 2, 0x80000000);
                ctx.method_25294(dotX, dotY, dotX + w, dotY + 2, 0xFFFFFFFF);
            }
        }

        return true;
    }

    /** Draws a 1px dark outline around a rect, then the rect itself. */
    private static void fillWithOutline(class_332 ctx, int x1, int y1, int x2, int y2, int color, int outline, boolean withOutline) {
        // The outline is 1px larger on every side and drawn first, so the fill covers all but its
        // border.
        if (withOutline) ctx.method_25294(x1 - 1, y1 - 1, x2 + 1, y2 + 1, outline);
        ctx.method_25294(x1, y1, x2, y2, color);
    }
}
