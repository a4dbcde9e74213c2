package gg.pridatra.client.hud;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Registers in-memory images as textures in the texture manager so they
 * render through the normal texture path.
 */
public final class DynamicTextures {
	public static void register(class_2960 id, class_1011 image, String debugName) {
		class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> debugName, image));
	}
}
