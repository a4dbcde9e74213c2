package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

// Stand-in for Fabric API's HudElementRegistry: the HUD layers in draw order. The game adds its vanilla layers
// (VanillaHudElements ids) before the mods load, and calls render every frame.
public final class HudElementRegistry {
	private static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

	private HudElementRegistry() {
	}

	public static void addLast(class_2960 id, HudElement element) {
		if (ELEMENTS.containsKey(id)) throw new IllegalArgumentException("HUD element already registered: " + id);
		ELEMENTS.put(id, element);
	}

	// The replacer gets the current element and returns the one drawn in its place.
	public static void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
		HudElement original = ELEMENTS.get(id);
		if (original == null) throw new IllegalArgumentException("No HUD element to replace: " + id);
		ELEMENTS.put(id, replacer.apply(original));
	}

	// Not Fabric API: what the game's HUD calls each frame.
	public static void render(class_332 context, class_9779 tickCounter) {
		for (HudElement element : ELEMENTS.values()) element.render(context, tickCounter);
	}
}
