/*
 * Opens settings screens belonging to other mods without linking against them. Each ScreenLink
 * pairs display text with a mod id and a factory that builds a class_437 by reflection.
 * getAvailableLinks keeps, in list order, the LINKS entries whose mod Fabric reports as loaded.
 * open runs a factory and passes the result to class_310 only when one was built. The string
 * overload tries this client's own MenuScreen first, then Mod Menu's config screen for the id,
 * then the first LINKS entry with that id.
 */
package gg.pridatra.client.hud;

import gg.pridatra.client.PandaClient;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ModScreenLinks {
	public static final class ScreenLink {
		public final String icon;
		public final String label;
		final String modId;
		final ScreenFactory factory;

		ScreenLink(String icon, String label, String modId, ScreenFactory factory) {
			this.icon = icon;
			this.label = label;
			this.modId = modId;
			this.factory = factory;
		}
	}

	/**
	 * Declares the reflective checked exceptions so each lambda can call reflection directly;
	 * every one of them is a ReflectiveOperationException, which open catches.
	 */
	@FunctionalInterface
	interface ScreenFactory {
		class_437 create(class_437 parent) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
				NoSuchMethodException, InvocationTargetException;
	}

	// Link-capable mods, in display order. Each entry is opened through reflection so that PandaClient still loads
	// when a target mod is absent.
	private static final List<ScreenLink> LINKS = List.of(
			new ScreenLink("flashback", "Flashback Replays", "flashback", parent -> createScreen("com.moulberry.flashback.screen.select_replay.SelectReplayScreen", parent)),
			new ScreenLink("shaders", "Shaders", "iris", parent -> createScreen("net.irisshaders.iris.gui.screen.ShaderPackScreen", parent)),
			new ScreenLink("shaders", "Shaders", "vkshaderbridge", parent -> createScreen("dev.vkshaderbridge.gui.ShaderPackScreen", parent)),
			new ScreenLink("video", "Video Settings", "sodium", parent -> (class_437) Class
					.forName("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen")
					.getMethod("createScreen", class_437.class).invoke(null, parent)));

	/**
	 * Needs a public constructor taking exactly one class_437; the Sodium entry instead calls a
	 * static createScreen method with a null receiver.
	 */
	private static class_437 createScreen(String className, class_437 parent) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return (class_437) Class.forName(className).getConstructor(class_437.class).newInstance(parent);
	}

	public static boolean isModLoaded(String modId) {
		return FabricLoader.getInstance().isModLoaded(modId);
	}

	/**
	 * Two entries share the "shaders" label under different mod ids, so both appear when both mods
	 * are loaded.
	 */
	public static List<ScreenLink> getAvailableLinks() {
		return LINKS.stream().filter(link -> isModLoaded(link.modId)).toList();
	}

	public static boolean open(ScreenLink link, class_437 parent) {
		try {
			class_437 screen = link.factory.create(parent);
			if (screen == null) {
				return false;
			}
			class_310.method_1551().method_1507(screen);
			return true;
		} catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
			PandaClient.LOGGER.warn("Could not open {}", link.label, error);
			return false;
		}
	}

	public static boolean open(String modId, class_437 parent) {
		if (modId.equals("pandaclient")) {
			class_310.method_1551().method_1507(new MenuScreen(parent));
			return true;
		}
		// A non-null result from Mod Menu takes priority; only null falls through to LINKS.
		class_437 modMenu = createModMenuScreen(modId, parent);
		if (modMenu != null) {
			class_310.method_1551().method_1507(modMenu);
			return true;
		}
		for (ScreenLink link : LINKS) {
			if (link.modId.equals(modId) && isModLoaded(modId)) {
				return open(link, parent);
			}
		}
		return false;
	}

	/**
	 * Returns null both when Mod Menu is absent and when the call fails, so callers cannot tell
	 * these apart.
	 */
	private static class_437 createModMenuScreen(String modId, class_437 parent) {
		if (!isModLoaded("modmenu")) {
			return null;
		}
		try {
			return (class_437) Class.forName("com.terraformersmc.modmenu.ModMenu")
					.getMethod("getConfigScreen", String.class, class_437.class)
					.invoke(null, modId, parent);
		} catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
			PandaClient.LOGGER.warn("Mod Menu could not open settings for {}", modId, error);
			return null;
		}
	}
}
