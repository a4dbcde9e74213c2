package net.irisshaders.iris.compat.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.irisshaders.iris.gui.screen.ShaderPackScreen;

// Stand-in for Iris's Mod Menu entrypoint (the stand-in mod "iris"): its settings screen is the shader pack screen.
// It says when Mod Menu asks, so a run shows which way the screen was opened.
public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> {
			System.out.println("[iris] settings screen asked for through Mod Menu");
			return new ShaderPackScreen(parent);
		};
	}
}
