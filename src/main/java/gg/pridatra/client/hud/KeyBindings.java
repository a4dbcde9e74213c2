package gg.pridatra.client.hud;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

/** Creates Panda's key bindings, listed under "Panda Client" in Options > Controls. */
public final class KeyBindings {

    public static final String CATEGORY = "key.category.pandaclient";

    /** Registers the key "key.pandaclient.NAME" bound to the given GLFW key by default. */
    public static class_304 createKey(String name, int glfwKey) {
        return KeyBindingHelper.registerKeyBinding(
                new class_304("key.pandaclient." + name, class_3675.class_307.field_1668, glfwKey, CATEGORY));
    }
}
