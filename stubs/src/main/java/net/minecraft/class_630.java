package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

// Stand-in for Minecraft 1.21's ModelPart (intermediary class_630): cuboids, a pivot, a rotation, a scale and named children.
public final class class_630 {
	// pivot, in 1/16 block
	public float field_3657, field_3656, field_3655;
	// pitch, yaw, roll in radians
	public float field_3654, field_3675, field_3674;
	// xScale, yScale, zScale
	public float field_37938 = 1.0F, field_37939 = 1.0F, field_37940 = 1.0F;
	// visible
	public boolean field_3665 = true;
	// each cuboid: x, y, z, sizeX, sizeY, sizeZ, u, v
	private final List<float[]> cuboids;
	private final Map<String, class_630> children;
	private final int textureWidth, textureHeight;

	class_630(List<float[]> cuboids, Map<String, class_630> children, int textureWidth, int textureHeight) {
		this.cuboids = List.copyOf(cuboids);
		this.children = children;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
	}

	// getChild(name)
	public class_630 method_32086(String name) {
		class_630 child = children.get(name);
		if (child == null) throw new NoSuchElementException("Can't find part " + name);
		return child;
	}

	// setPivot(x, y, z)
	public void method_2851(float x, float y, float z) {
		field_3657 = x;
		field_3656 = y;
		field_3655 = z;
	}

	// rotate(MatrixStack): moves to the pivot, turns and scales as this part does
	public void method_22703(class_4587 matrices) {
		matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
		if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
			matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
		}
		if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F) {
			matrices.method_22905(field_37938, field_37939, field_37940);
		}
	}

	// render(matrices, vertices, light, overlay, color): one quad per cuboid face, hidden parts and their children skipped
	public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
		if (!field_3665) return;
		matrices.method_22903();
		method_22703(matrices);
		class_4587.class_4665 entry = matrices.method_23760();
		for (float[] c : cuboids) {
			float x0 = c[0] / 16.0F, y0 = c[1] / 16.0F, z0 = c[2] / 16.0F;
			float x1 = x0 + c[3] / 16.0F, y1 = y0 + c[4] / 16.0F, z1 = z0 + c[5] / 16.0F;
			float u = c[6] / textureWidth, v = c[7] / textureHeight;
			float[][] faces = {
				{x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
				{x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
				{x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
				{x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
				{x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
				{x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0}};
			for (float[] f : faces) {
				for (int i = 0; i < 4; i++) {
					vertices.method_56824(entry, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).method_39415(color)
						.method_22913(u, v).method_22922(overlay).method_60803(light)
						.method_60831(entry, f[12], f[13], f[14]);
				}
			}
		}
		for (class_630 child : children.values()) {
			child.method_22699(matrices, vertices, light, overlay, color);
		}
		matrices.method_22909();
	}
}
