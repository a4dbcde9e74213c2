/*
 * Keeps every HUD module in registration order plus the subset that is currently enabled. init
 * must run first: it rebuilds the list, binds each module to a config section looked up by id with
 * its layout defaults, and ends with refreshActive. refreshActive rebuilds the active list and
 * turns frame tracking and click counting on or off to match it. tick and render then loop only
 * over active modules, and render places each one via computeBox and renderModule.
 */
package gg.pridatra.client.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * The registry of every HUD module, with the shared tick, layout and
 * render paths.
 */
public final class ModuleManager {

    /**
     * activeModules changes only through refreshActive, so enabling a module without calling
     * refreshActive leaves it unticked and undrawn. Later entries draw over earlier ones.
     */
    private static final List<Module> modules = new ArrayList<>();
    private static final List<Module> activeModules = new ArrayList<>();

    /** Creates every module and binds it to its config section. */
    public static void init(PandaConfig config) {
        // Clearing first lets init run again without duplicating modules; each call creates fresh
        // module instances.
        modules.clear();
        // After the module come the anchor, the x and y offsets and the enabled flag, all handed
        // to config.getOrCreateModule together with the module id.
        register(config, new FpsModule(), 0, 4.0f, 4.0f, true);
        register(config, new PingModule(), 0, 4.0f, 32.0f, true);
        register(config, new CoordsModule(), 0, 4.0f, 50.0f, true);
        register(config, new CpsModule(), 6, 4.0f, -88.0f, false);
        register(config, new KeystrokesModule(), 6, 4.0f, -4.0f, true);
        register(config, new ToggleSprintModule(), 8, -4.0f, -4.0f, true);
        register(config, new ArmorModule(), 5, -4.0f, 0.0f, true);
        register(config, new PotionModule(), 2, -4.0f, 30.0f, true);
        register(config, new ToggleSneakModule(), 8, -4.0f, -18.0f, false);
        register(config, new DirectionModule(), 1, 0.0f, 4.0f, false);
        register(config, new ClockModule(), 2, -4.0f, 4.0f, false);
        register(config, new ServerModule(), 0, 4.0f, 76.0f, false);
        register(config, new MemoryModule(), 0, 4.0f, 92.0f, false);
        register(config, new SpeedModule(), 0, 4.0f, 108.0f, false);
        register(config, new ReachModule(), 3, 4.0f, -10.0f, false);
        register(config, new ComboModule(), 3, 4.0f, 8.0f, false);
        register(config, new ItemCounterModule(), 5, -4.0f, 60.0f, false);
        register(config, new DayModule(), 0, 4.0f, 124.0f, false);
        register(config, new PackModule(), 0, 4.0f, 140.0f, false);
        register(config, new SpotifyModule(), 8, -4.0f, -34.0f, false);

        // Run with -Dpanda.hud.off=true to disable every module regardless
        // of what the config says.
        if (Boolean.getBoolean("panda.hud.off")) {
            // Boolean.getBoolean only accepts the string "true", ignoring case. The flag is
            // written into each config section before refreshActive, so the active list comes out
            // empty.
            modules.forEach(module -> module.getConfig().enabled = false);
        }

        refreshActive();
    }

    private static void register(PandaConfig config, Module module, int anchor, float offsetX, float offsetY,
                                 boolean enabled) {
        module.setConfig(config.getOrCreateModule(module.id, anchor, offsetX, offsetY, enabled));
        modules.add(module);
    }

    public static List<Module> getModules() {
        return modules;
    }

    /**
     * This is a linear scan that returns the first module with a matching id, or null when there
     * is none.
     */
    public static Module findModule(String id) {
        for (Module module : modules) {
            if (module.id.equals(id)) return module;
        }
        return null;
    }

    /** Rebuilds the per-frame active list; call after enable/disable changes. */
    public static void refreshActive() {
        activeModules.clear();
        for (Module module : modules) {
            if (module.isEnabled()) activeModules.add(module);
        }
        // Keep the per-frame / per-key work only for what is actually enabled.
        boolean needFrameTracking = false;
        boolean countClicks = false;
        for (Module module : activeModules) {
            // FrameHook tracking runs only while an FpsModule is active, and click counting only
            // while a CPS or keystrokes module is.
            if (module instanceof FpsModule) needFrameTracking = true;
            if (module instanceof CpsModule || module instanceof KeystrokesModule) countClicks = true;
        }
        FrameHook.setTracking(needFrameTracking);
        ClickCounter.setEnabled(countClicks);
    }

    /** Ticks every active module while there is a player. */
    public static void tick(class_310 client) {
        // Without a player no module ticks, so cached text keeps its last values.
        if (client.field_1724 == null) return;
        for (int i = 0; i < activeModules.size(); i++) {
            activeModules.get(i).tick(client);
        }
    }

    public static void render(class_332 ctx) {
        class_310 client = class_310.method_1551();
        if (activeModules.isEmpty()) return;
        if (client.field_1690.field_1842 || client.method_53526().method_53536()) return;
        if (client.field_1755 instanceof HudEditorScreen) return; // nothing is drawn while the HUD editor is open

        class_327 font = client.field_1772;
        int sw = ctx.method_51421();
        int sh = ctx.method_51443();

        for (int i = 0; i < activeModules.size(); i++) {
            Module module = activeModules.get(i);
            // Modules with no content, or whose id ServerFeatures reports as disabled, are
            // skipped. Boxes are recomputed every frame because module sizes change.
            if (!module.hasContent() || ServerFeatures.isDisabled(module.id)) continue;
            renderModule(ctx, font, module, computeBox(module, font, sw, sh), false);
        }
    }

    /** Where a module's box lands on screen for the given scaled-window size. */
    public static int[] computeBox(Module module, class_327 font, int sw, int sh) {
        PandaConfig.ModuleConfig config = module.getConfig();
        int width = module.boxWidth(font);
        int height = module.boxHeight(font);
        // Each position is the anchor-based offset from AnchorLayout plus the config offset
        // rounded to whole pixels.
        int x = AnchorLayout.horizontalOffset(config.anchor, sw, width) + Math.round(config.offsetX);
        int y = AnchorLayout.verticalOffset(config.anchor, sh, height) + Math.round(config.offsetY);
        // Keep every element fully on screen.
        int clampedX = Math.max(0, Math.min(sw - width, x));
        int clampedY = Math.max(0, Math.min(sh - height, y));
        return new int[]{clampedX, clampedY, width, height};
    }

    /** Draws one module box (background + content) at its computed spot. */
    public static void renderModule(class_332 ctx, class_327 font, Module module, int[] box, boolean preview) {
        RenderHelper.pushMatrix(ctx);
        RenderHelper.translate(ctx, box[0], box[1]);
        // Scaling is applied after the translate, so a module scales about its top-left corner.
        float scale = module.getConfig().scale;
        if (scale != 1.0f) {
            RenderHelper.scale(ctx, scale, scale);
        }
        module.render(ctx, font, preview);
        // Popping restores the matrix pushed above, so the next module starts untransformed.
        RenderHelper.popMatrix(ctx);
    }
}
