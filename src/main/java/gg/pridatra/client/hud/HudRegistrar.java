package gg.pridatra.client.hud;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;

/**
 * Registers the module layer with Fabric's HUD API and wraps the vanilla
 * crosshair and scoreboard layers.
 */
public final class HudRegistrar {

    public static void register() {
        // All modules draw in a single layer added after the vanilla ones.
        HudElementRegistry.addLast(class_2960.method_60655("pandaclient", "hud"),
                (ctx, tickCounter) -> ModuleManager.render(ctx));
        // Custom crosshair: returning true suppresses vanilla's rendering.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, original -> (ctx, tickCounter) -> {
            if (!CrosshairRenderer.renderCrosshair(ctx)) original.render(ctx, tickCounter);
        });
        // Side scoreboard: with a custom scale it is scaled about the middle of
        // the right screen edge; while enabled it only draws when visible.
        HudElementRegistry.replaceElement(VanillaHudElements.SCOREBOARD, original -> (ctx, tickCounter) -> {
            Runnable render = () -> original.render(ctx, tickCounter);
            var sb = PandaConfig.getInstance().scoreboard;
            // Exact scale 1.0 skips the matrix work; visibility then still applies through the
            // else branch.
            if (sb.enabled && sb.scale != 1.0f) {
                if (sb.visible) {
                    float right = ctx.method_51421();
                    float centerY = ctx.method_51443() / 2f;
                    // Translate to the pivot, scale, translate back, so the right edge at
                    // mid-height stays put; e.g. scale 0.5 on a 400x200 screen maps (300, 50) to
                    // (350, 75).
                    RenderHelper.pushMatrix(ctx);
                    RenderHelper.translate(ctx, right, centerY);
                    RenderHelper.scale(ctx, sb.scale, sb.scale);
                    RenderHelper.translate(ctx, -right, -centerY);
                    render.run();
                    RenderHelper.popMatrix(ctx);
                }
            } else if (!sb.enabled || sb.visible) {
                // When the config is disabled, vanilla drawing is left as it was.
                render.run();
            }
        });
    }
}
