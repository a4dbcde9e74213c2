package gg.pridatra.client.hud;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class RenderHelper {

	public static void drawTexture(class_332 ctx, class_2960 id, int x, int y, float u, float v,
								   int w, int h, int regionW, int regionH, int texW, int texH) {
		ctx.method_25302(class_10799.field_56883, id, x, y, u, v, w, h, regionW, regionH, texW, texH);
	}

	/**
	 * Each pushMatrix must be paired with popMatrix, or the translate and scale stay applied to
	 * later drawing.
	 */
	public static void pushMatrix(class_332 ctx) {
		ctx.method_51448().pushMatrix();
	}

	public static void popMatrix(class_332 ctx) {
		ctx.method_51448().popMatrix();
	}

	public static void translate(class_332 ctx, float x, float y) {
		ctx.method_51448().translate(x, y);
	}

	public static void scale(class_332 ctx, float x, float y) {
		ctx.method_51448().scale(x, y);
	}
}
