package com.terraformersmc.modmenu.api;

// Stand-in for Mod Menu's ModMenuApi: the `modmenu` entrypoint a mod implements to offer its settings screen.
public interface ModMenuApi {
	default ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> null;
	}
}
