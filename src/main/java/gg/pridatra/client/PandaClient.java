/*
 * Wires the client mod together at startup and drives its per-tick work. onInitializeClient loads
 * PandaConfig, starts the module manager and feature hooks, and creates the key bindings kept in
 * fields. It then registers onEndClientTick, a button hook for class_433 screens, and lifecycle
 * hooks that run the frame recorder and save the config. Each tick drains queued key presses,
 * feeds Spotify polling, performs a world creation queued in HudStrings.pendingWorld, and settles
 * the freelook state that EntityMixin reads through KeyBindingState, before ticking the remaining
 * features.
 */
package gg.pridatra.client;

import gg.pridatra.client.hud.AccountsScreen;
import gg.pridatra.client.hud.CombatTracker;
import gg.pridatra.client.hud.Camera;
import gg.pridatra.client.hud.CosmeticsLayer;
import gg.pridatra.client.hud.FrameRecorder;
import gg.pridatra.client.hud.HudRegistrar;
import gg.pridatra.client.hud.HudStrings;
import gg.pridatra.client.hud.Hud;
import gg.pridatra.client.hud.KeyBindingState;
import gg.pridatra.client.hud.KeyBindings;
import gg.pridatra.client.hud.MenuScreen;
import gg.pridatra.client.hud.ModConflictChecker;
import gg.pridatra.client.hud.Module;
import gg.pridatra.client.hud.ModuleManager;
import gg.pridatra.client.hud.PandaConfig;
import gg.pridatra.client.hud.Pet;
import gg.pridatra.client.hud.ServerFeatures;
import gg.pridatra.client.hud.SpotifyClient;
import gg.pridatra.client.hud.SpotifyScreen;
import gg.pridatra.client.hud.TitleScreen;
import gg.pridatra.client.hud.ToggleSprintModule;
import gg.pridatra.client.hud.WorldCreator;
import gg.pridatra.client.hud.Zoom;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_442;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PandaClient implements ClientModInitializer {
    /**
     * Shared logger; here it writes the startup module count and the PANDA_WORLD_EXISTS /
     * PANDA_WORLD_CREATE markers.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Panda");

    /**
     * The key fields stay null until onInitializeClient assigns them, and onEndClientTick
     * dereferences each one, so the tick handler must not be registered before these assignments.
     */
    private class_304 menuKey;
    private class_304 sprintKey;
    private class_304 recordKey;
    private class_304 spotifyKey;
    private class_304 spotifyPlayKey;
    private class_304 spotifyNextKey;
    private class_304 spotifyPreviousKey;
    /**
     * Read once at construction; "menu" or "accounts" opens that screen over the first TitleScreen
     * seen, and any value is then cleared so this runs at most once.
     */
    private String debugScreen = System.getProperty("panda.debug.screen");

    @Override
    public final void onInitializeClient() {
        PandaConfig config = PandaConfig.getInstance();
        // Modules are set up before the other features, and the ready log at the end reports how
        // many were loaded.
        ModuleManager.init(config);

        // Queue a world creation requested through the panda.bench.create system property.
        String createWorld = System.getProperty("panda.bench.create");
        // A missing or blank property leaves pendingWorld as it was.
        if (createWorld != null && !createWorld.isBlank()) HudStrings.pendingWorld = createWorld;

        Hud.init();
        CombatTracker.register();
        ServerFeatures.register();
        Camera.init();
        Pet.register();
        CosmeticsLayer.registerLayer();
        ModConflictChecker.checkConflicts(config);

        menuKey = KeyBindings.createKey("menu", GLFW.GLFW_KEY_RIGHT_SHIFT);
        Zoom.setZoomKey(KeyBindings.createKey("zoom", GLFW.GLFW_KEY_C));
        sprintKey = KeyBindings.createKey("sprint", GLFW.GLFW_KEY_V);
        // GLFW_KEY_UNKNOWN creates the binding with no default key, so it does nothing until the
        // user binds it.
        recordKey = KeyBindings.createKey("record", GLFW.GLFW_KEY_UNKNOWN);
        KeyBindingState.freelookKey = KeyBindings.createKey("freelook", GLFW.GLFW_KEY_LEFT_ALT);
        spotifyKey = KeyBindings.createKey("spotify", GLFW.GLFW_KEY_UNKNOWN);
        spotifyPlayKey = KeyBindings.createKey("spotify_play", GLFW.GLFW_KEY_UNKNOWN);
        spotifyNextKey = KeyBindings.createKey("spotify_next", GLFW.GLFW_KEY_UNKNOWN);
        spotifyPreviousKey = KeyBindings.createKey("spotify_previous", GLFW.GLFW_KEY_UNKNOWN);
        HudRegistrar.register();

        // Registered only after every key field above is set, because the handler calls
        // method_1436 on each of them.
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndClientTick);

        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // The button is added only when the screen already has buttons and the pauseButton
            // tweak is on; it sits at (6, 6), 90 by 20, and opens MenuScreen with this screen as
            // its parent.
            if (screen instanceof class_433 && !Screens.getButtons(screen).isEmpty()
                    && PandaConfig.getInstance().tweaks.pauseButton) {
                Screens.getButtons(screen).add(class_4185.method_46430(class_2561.method_43470("Panda Client"),
                        button -> client.method_1507(new MenuScreen(screen))).method_46434(6, 6, 90, 20).method_46431());
            }
        });

        ClientLifecycleEvents.CLIENT_STARTED.register(client -> FrameRecorder.startFromProperty());
        // The recorder is stopped before the config is written, so the save happens last during
        // shutdown.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            FrameRecorder.stop();
            PandaConfig.getInstance().save();
        });

        LOGGER.info("Panda Client ready: {} HUD modules", ModuleManager.getModules().size());
    }

    private void onEndClientTick(class_310 client) {
        if (debugScreen != null && client.field_1755 instanceof TitleScreen title) {
            if (debugScreen.equals("menu")) client.method_1507(new MenuScreen(title));
            if (debugScreen.equals("accounts")) client.method_1507(new AccountsScreen(title));
            debugScreen = null;
        }

        // Each loop repeats until method_1436 returns false, so every press queued since the last
        // tick is consumed; presses made while field_1755 is set are drained and ignored.
        while (menuKey.method_1436()) {
            if (client.field_1755 == null) client.method_1507(new MenuScreen(null));
        }

        while (sprintKey.method_1436()) {
            Module sprintModule = ModuleManager.findModule("sprint");
            // Presses still get drained when the "sprint" module is missing, of another type or
            // disabled. The config is saved on every flip, so two presses in one tick save twice
            // and cancel each other.
            if (sprintModule instanceof ToggleSprintModule && sprintModule.isEnabled()) {
                PandaConfig config = PandaConfig.getInstance();
                config.sprintToggled = !config.sprintToggled;
                config.save();
            }
        }

        while (recordKey.method_1436()) {
            FrameRecorder.toggle();
        }

        while (spotifyKey.method_1436()) {
            if (client.field_1755 == null) client.method_1507(new SpotifyScreen(null));
        }

        while (spotifyPlayKey.method_1436()) {
            SpotifyClient.togglePlayPause();
        }

        while (spotifyNextKey.method_1436()) {
            SpotifyClient.skipNext();
        }

        while (spotifyPreviousKey.method_1436()) {
            SpotifyClient.skipPrevious();
        }

        Module spotifyModule = ModuleManager.findModule("spotify");
        // && binds tighter than ||, so an open SpotifyScreen alone enables updates; otherwise
        // field_1687 must be non-null and the module must exist and be enabled.
        boolean spotifyEnabled = client.field_1755 instanceof SpotifyScreen
                || client.field_1687 != null && spotifyModule != null && spotifyModule.isEnabled();
        SpotifyClient.update(client, spotifyEnabled);

        // Perform a pending world creation once a title screen is shown and no integrated server runs.
        if (HudStrings.pendingWorld != null && client.method_18506() == null
                && (client.field_1755 instanceof class_442 || client.field_1755 instanceof TitleScreen)) {
            String spec = HudStrings.pendingWorld;
            // Cleared before any attempt, so a creation that fails is not retried on every later
            // tick.
            HudStrings.pendingWorld = null;
            // "name:seed" -> world name and seed; a seed that is not a number is hashed.
            int colon = spec.lastIndexOf(':');
            String name = colon > 0 ? spec.substring(0, colon) : spec;
            long seed;
            try { seed = colon > 0 ? Long.parseLong(spec.substring(colon + 1)) : 0L; }
            catch (NumberFormatException e) { seed = spec.substring(colon + 1).hashCode(); }
            // When method_230 reports the name, the existing world is opened instead and the
            // parsed seed goes unused.
            if (client.method_1586().method_230(name)) {
                LOGGER.info("PANDA_WORLD_EXISTS {}", name);
                WorldCreator.openOrCreateWorld(client, name, new class_442());
            } else {
                LOGGER.info("PANDA_WORLD_CREATE {} seed={}", name, seed);
                WorldCreator.createWorld(client, name, seed);
            }
        }

        Hud.tick(client);
        CombatTracker.tick(client);
        PandaConfig.TweaksConfig tweaks = PandaConfig.getInstance().tweaks;
        // The key only counts while no screen is open and field_1724 exists.
        boolean freelookKeyDown = KeyBindingState.freelookKey.method_1434() && client.field_1755 == null && client.field_1724 != null;
        // Hold mode follows the key; toggle mode flips freelook on each new press.
        boolean freelookOn;
        // A server-side disable overrides the user's tweak. In toggle mode keyWasDown holds the
        // previous tick's key state, so only the first held tick flips active: off, press gives
        // on, holding keeps it on, releasing keeps it on, and the next press gives off.
        if (!tweaks.freelook || ServerFeatures.isDisabled("freelook")) {
            freelookOn = false;
        } else if (tweaks.freelookHold) {
            freelookOn = freelookKeyDown;
        } else if (freelookKeyDown) {
            freelookOn = KeyBindingState.keyWasDown ? KeyBindingState.active : !KeyBindingState.active;
        } else {
            freelookOn = KeyBindingState.active;
        }
        // Updated on every tick, even while freelook is disabled, so switching modes during a hold
        // does not look like a fresh press.
        KeyBindingState.keyWasDown = freelookKeyDown;
        // Forces freelook off without a player; this also guards the field_1724 reads in the block
        // below.
        if (client.field_1724 == null) freelookOn = false;
        if (freelookOn != KeyBindingState.active) {
            KeyBindingState.active = freelookOn;
            // On activation the current perspective is remembered and yaw and pitch start from
            // field_1724's rotation, so the free camera starts where the player was looking. On
            // deactivation the remembered perspective is restored, if there is one.
            if (freelookOn) {
                KeyBindingState.previousPerspective = client.field_1690.method_31044();
                KeyBindingState.yaw = client.field_1724.method_36454();
                KeyBindingState.pitch = client.field_1724.method_36455();
                client.field_1690.method_31043(class_5498.field_26665);
            } else if (KeyBindingState.previousPerspective != null) {
                client.field_1690.method_31043(KeyBindingState.previousPerspective);
            }
        }
        // These run after the freelook state for this tick has been settled.
        Camera.tick(client);
        Pet.tick(client);
        Zoom.tick(client);
        ModuleManager.tick(client);
    }
}
