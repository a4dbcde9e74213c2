package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_437;

// Stand-in for Mod Menu's main class: getConfigScreen asks the mod's `modmenu` entrypoint for its settings screen.
public final class ModMenu {
	private ModMenu() {
	}

	// null when the mod has no modmenu entrypoint or offers no screen
	public static class_437 getConfigScreen(String modid, class_437 menuScreen) {
		for (EntrypointContainer<ModMenuApi> container : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
			if (container.getProvider().getMetadata().getId().equals(modid)) {
				return container.getEntrypoint().getModConfigScreenFactory().create(menuScreen);
			}
		}
		return null;
	}
}
