package net.minecraft;

import org.joml.Vector3f;

// Stand-in for Minecraft 1.21's OrderedRenderCommandQueue (intermediary class_11659): instead of queueing draws for the GPU,
// each submitted draw is run into a vertex counter and printed as one "[world] ..." line, in camera-relative blocks.
public class class_11659 {
	// OrderedRenderCommandQueue.Custom: draws its own vertices (the mod hands a lambda)
	@FunctionalInterface
	public interface Custom {
		void render(class_4587.class_4665 entry, class_4588 vertices);
	}

	// submitModelPart(part, matrices, layer, light, overlay, sprite): sprite is unused (the mod passes null)
	public void method_73491(class_630 part, class_4587 matrices, class_12249 layer, int light, int overlay, Object sprite) {
		Counter counter = new Counter();
		part.method_22699(matrices, counter, light, overlay, -1);
		print("model " + layer, light, counter);
	}

	// submitCustom(matrices, layer, custom)
	public void method_73483(class_4587 matrices, class_12249 layer, Custom custom) {
		Counter counter = new Counter();
		custom.render(matrices.method_23760(), counter);
		print("custom " + layer, counter.light, counter);
	}

	// submitLabel(matrices, pos, yOffset, text, notSneaking, light, squaredDistance, cameraState)
	public void method_73482(class_4587 matrices, class_243 pos, int yOffset, class_2561 text, boolean notSneaking, int light,
			double squaredDistance, class_12075 cameraState) {
		Vector3f at = matrices.method_23760().method_23761()
			.transformPosition(new Vector3f((float) pos.field_1352, (float) pos.field_1351, (float) pos.field_1350));
		System.out.printf("[world] label \"%s\" at %.2f %.2f %.2f light %d%n", text, at.x, at.y, at.z, light);
	}

	private static void print(String what, int light, Counter counter) {
		int n = Math.max(counter.vertices, 1);
		System.out.printf("[world] %s light %d quads %d at %.2f %.2f %.2f%n", what, light, counter.vertices / 4,
			counter.sumX / n, counter.sumY / n, counter.sumZ / n);
	}

	// Counts vertices and sums their positions, so a draw is reported by its size and centre.
	private static final class Counter implements class_4588 {
		int vertices;
		int light;
		double sumX, sumY, sumZ;

		@Override
		public class_4588 method_22912(float x, float y, float z) {
			vertices++;
			sumX += x;
			sumY += y;
			sumZ += z;
			return this;
		}

		@Override
		public class_4588 method_39415(int argb) {
			return this;
		}

		@Override
		public class_4588 method_22913(float u, float v) {
			return this;
		}

		@Override
		public class_4588 method_22922(int overlay) {
			return this;
		}

		@Override
		public class_4588 method_60803(int light) {
			this.light = light;
			return this;
		}

		@Override
		public class_4588 method_22914(float x, float y, float z) {
			return this;
		}
	}
}
