package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

// Stand-in for Fabric API's VanillaHudElements: the ids of the vanilla HUD layers the mod wraps.
public final class VanillaHudElements {
	public static final class_2960 CROSSHAIR = class_2960.method_60656("crosshair");
	public static final class_2960 SCOREBOARD = class_2960.method_60656("scoreboard");

	private VanillaHudElements() {
	}
}
