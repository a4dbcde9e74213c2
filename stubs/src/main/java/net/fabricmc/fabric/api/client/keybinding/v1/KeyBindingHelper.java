package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

// Stand-in for Fabric API's KeyBindingHelper: keeps the mods' key bindings (shown in Controls), one per translation key.
public final class KeyBindingHelper {
	public static final List<class_304> MOD_KEYS = new ArrayList<>();

	private KeyBindingHelper() {
	}

	public static class_304 registerKeyBinding(class_304 keyBinding) {
		for (class_304 existing : MOD_KEYS) {
			if (existing.method_1431().equals(keyBinding.method_1431())) {
				throw new IllegalArgumentException("Attempted to register two key bindings with equal ID: " + keyBinding.method_1431());
			}
		}
		MOD_KEYS.add(keyBinding);
		return keyBinding;
	}

	public static class_3675.class_306 getBoundKeyOf(class_304 keyBinding) {
		return keyBinding.field_1655;
	}
}
