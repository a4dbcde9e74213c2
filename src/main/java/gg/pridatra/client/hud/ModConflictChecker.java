/*
 * Finds installed mods that overlap Panda features and records the one providing each feature.
 * checkConflicts tries the ids in CONFLICTING_MODS and stores the display name of the first
 * installed match per feature. For crosshair and for features backed by a module, it also switches
 * off the Panda setting. ModuleManager is refreshed once at the end, and the getters return null
 * for features with no match.
 */
package gg.pridatra.client.hud;

import gg.pridatra.client.PandaClient;

import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class ModConflictChecker {

    /**
     * Map.of has no fixed iteration order, so features are checked and logged in an unspecified
     * order; within a feature, the ids are tried in array order.
     */
    private static final Map<String, String[]> CONFLICTING_MODS = Map.of(
        "zoom", new String[]{"zoomify", "ok_zoomer", "logical_zoom", "wi_zoom", "boomer"},
        "sprint", new String[]{"togglesprint", "toggle-sprint-display", "better_sprinting"},
        "keystrokes", new String[]{"keystrokes", "keystrokesmod", "inputdisplay"},
        "cps", new String[]{"cpsdisplay", "cps-counter"},
        "armor", new String[]{"armorhud", "armor_hud", "betterhud"},
        "potions", new String[]{"statuseffecttimer", "status-effect-bars"},
        "crosshair", new String[]{"dynamiccrosshair", "custom-crosshair", "crosshairmod"},
        "blur", new String[]{"blur"},
        "coords", new String[]{"coordinatesdisplay", "betterf3"}
    );

    private static String zoomProvider;
    private static String crosshairProvider;
    private static String blurProvider;

    public static void checkConflicts(PandaConfig cfg) {
        FabricLoader loader = FabricLoader.getInstance();

        for (var entry : CONFLICTING_MODS.entrySet()) {
            for (String modId : entry.getValue()) {
                var mod = loader.getModContainer(modId);
                if (mod.isEmpty()) continue;

                String name = mod.get().getMetadata().getName();
                PandaClient.LOGGER.info("{} provides {}; Panda's version starts disabled", name, entry.getKey());

                // zoom and blur only record the provider, which getBlurProvider hands to
                // InventoryBlurCheck; crosshair also clears cfg.crosshair.enabled; every other key
                // goes to the module found under the same key.
                switch (entry.getKey()) {
                    case "zoom" -> zoomProvider = name;
                    case "crosshair" -> {
                        crosshairProvider = name;
                        cfg.crosshair.enabled = false;
                    }
                    case "blur" -> blurProvider = name;
                    default -> {
                        var module = ModuleManager.findModule(entry.getKey());
                        if (module != null) {
                            module.provider = name;
                            // Start disabled unless the user has acknowledged the conflict
                            if (!module.getConfig().getFlag("conflictAcknowledged", false)) {
                                module.getConfig().enabled = false;
                            }
                        }
                    }
                }
                // Stops at the first installed id, so with both zoomify and ok_zoomer present only
                // zoomify is recorded.
                break;
            }
        }

        // Runs once after every feature is processed, so the refresh sees all the changes made
        // above.
        ModuleManager.refreshActive();
    }

    public static String getZoomProvider() {
        return zoomProvider;
    }

    public static String getBlurProvider() {
        return blurProvider;
    }

    public static String getCrosshairProvider() {
        return crosshairProvider;
    }

}
