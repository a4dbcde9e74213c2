package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

// Stand-in for Minecraft 1.21's WorldRenderer (intermediary class_761): a world frame is the Fabric BEFORE_ENTITIES
// event, then the players in view, all drawn into a printing class_11659. Build it after the mods load.
public class class_761 {
	public final class_1007 playerRenderer = new class_1007();

	// render(camera, cameraState, world, player, skin, age, tickProgress): the own player is drawn in third person only
	public void method_22710(class_4184 camera, class_12075 cameraState, class_1937 world, class_1657 player, class_8685 skin,
			int age, float tickProgress) {
		class_11659 queue = new class_11659();
		class_4587 matrices = new class_4587();
		WorldRenderEvents.BEFORE_ENTITIES.invoker().beforeEntities(new WorldRenderContext(new class_11658(cameraState), queue, matrices));
		if (player != null && camera.method_19333()) {
			class_243 cam = camera.method_19326();
			matrices.method_22903();
			matrices.method_22904(player.x - cam.field_1352, player.y - cam.field_1351, player.z - cam.field_1350);
			int light = method_23794(world, class_2338.method_49637(player.x, player.method_23320(), player.z));
			playerRenderer.method_3936(playerRenderer.method_62604(player, skin, age, tickProgress), matrices, queue, light, 0, 0);
			matrices.method_22909();
		}
	}

	// getLightmapCoordinates(world, pos): block light 0 (nothing glows in the stand-in world); sky light 15 unless a
	// solid block is at or above pos in the same column; packed as block << 4 | sky << 20
	public static int method_23794(class_1937 world, class_2338 pos) {
		int sky = 15;
		if (world.method_8320(pos).isSolid()) {
			sky = 0;
		} else {
			for (class_2338 placed : world.blocks.keySet()) {
				if (placed.x == pos.x && placed.z == pos.z && placed.y > pos.y && world.method_8320(placed).isSolid()) {
					sky = 0;
					break;
				}
			}
		}
		// Open sky packs to 15 << 20 = 15728640. The game reads stored light levels instead of
		// scanning placed blocks.
		return sky << 20;
	}
}
