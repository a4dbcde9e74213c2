/*
 * Creates, opens, or opens-or-creates a local world by folder name through the client's
 * level-loading calls. createWorld builds the level settings itself and uses the given seed, while
 * the create branch of openOrCreateWorld uses fixed defaults and hands on parent rather than a new
 * class_442.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5285;
import net.minecraft.class_5317;
import net.minecraft.class_7701;
import net.minecraft.class_7712;
import net.minecraft.server.MinecraftServer;

/**
 * Creates and opens local worlds.
 */
public final class WorldCreator {
	public static void createWorld(class_310 client, String folderName, long seed) {
		class_1940 levelInfo = new class_1940(
			folderName,
			class_1934.field_9220,
			false,
			class_1267.field_5801,
			true,
			new class_1928(class_7701.field_40183),
			class_7712.field_40260
		);
		client.method_41735().method_41895(folderName, levelInfo, new class_5285(seed, true, false), class_5317::method_41598, new class_442());
	}

	public static void openWorld(class_310 client, String folderName, class_437 parent) {
		// parent is handed back through the completion callback.
		client.method_41735().method_57784(folderName, () -> client.method_1507(parent));
	}

	/** Opens the world if it already exists, otherwise creates it. */
	public static void openOrCreateWorld(class_310 client, String folderName, class_437 parent) {
		// The folder-name existence check picks the branch; no seed can be supplied on this path.
		if (client.method_1586().method_230(folderName)) {
			openWorld(client, folderName, parent);
			return;
		}
		client.method_41735().method_41895(folderName, MinecraftServer.field_17704, class_5285.field_40367, class_5317::method_41598, parent);
	}
}
