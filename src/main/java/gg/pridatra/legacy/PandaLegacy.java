/*
 * Client entry point that registers three key bindings, a HUD render hook and an end-of-tick
 * handler, then logs the size of the collection e.a() returns. Each tick, the handler may open the
 * screen named by the panda.debug.screen property, drains presses of the menu and sprint keys, and
 * then passes the client to c.a and e.a. The zoom binding is handed to c.a at registration, while
 * menuKey and sprintKey are kept in fields for polling. The sprint key only flips sprintToggled on
 * the object that g.a() returns.
 */
package gg.pridatra.legacy;

import gg.pridatra.legacy.o.b;
import gg.pridatra.legacy.o.c;
import gg.pridatra.legacy.o.e;
import gg.pridatra.legacy.o.g;
import gg.pridatra.legacy.o.h;

import net.fabricmc.api.ClientModInitializer;
import net.legacyfabric.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.legacyfabric.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.legacyfabric.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1600;
import net.minecraft.class_327;
import net.minecraft.class_624;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PandaLegacy implements ClientModInitializer {

    public static final Logger LOGGER = LogManager.getLogger("Panda");

    /** System property that opens a Panda screen once the title screen is up. */
    private String debugScreen = System.getProperty("panda.debug.screen");

    private class_327 menuKey;
    private class_327 sprintKey;

    @Override
    public final void onInitializeClient() {
        // This runs before any callback is registered, so whatever e.a receives from g.a() is in
        // place before the first HUD render or tick.
        e.a(g.a());

        // 54 is Right Shift, 47 is V, 46 is C
        menuKey = KeyBindingHelper.registerKeyBinding(
                new class_327("key.pandaclient.menu", 54, "key.categories.pandaclient"));
        sprintKey = KeyBindingHelper.registerKeyBinding(
                new class_327("key.pandaclient.sprint", 47, "key.categories.pandaclient"));
        c.a(KeyBindingHelper.registerKeyBinding(
                new class_327("key.pandaclient.zoom", 46, "key.categories.pandaclient")));

        // The lambda ignores both client and tickDelta and calls e.a_3() on every HUD render.
        HudRenderCallback.EVENT.register((client, tickDelta) -> e.a_3());
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);

        LOGGER.info("Panda Client ready: {} HUD modules on 1.8.9",
                e.a().size());
    }

    private void onClientTick(class_1600 client) {
        // debugScreen is cleared on the first tick where field_3816 is a class_624. Values other
        // than "menu" or "accounts" are dropped without opening anything, and the check never
        // fires again.
        if (debugScreen != null && client.field_3816 instanceof class_624) {
            if (debugScreen.equals("menu")) {
                client.method_2928(new h(client.field_3816));
            }
            if (debugScreen.equals("accounts")) {
                client.method_2928(new b(client.field_3816));
            }
            debugScreen = null;
        }
        // method_841 is polled in a loop so every queued press is consumed. The menu opens only
        // while field_3816 is null, so presses made while it is set are discarded.
        while (menuKey.method_841()) {
            if (client.field_3816 == null) {
                client.method_2928(new h(null));
            }
        }
        // Each queued press flips the flag, so two presses within one tick cancel out.
        while (sprintKey.method_841()) {
            g config = g.a();
            config.sprintToggled = !config.sprintToggled;
        }
        c.a(client);
        e.a(client);
    }
}
