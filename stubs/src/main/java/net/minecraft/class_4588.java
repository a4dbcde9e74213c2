package net.minecraft;

import org.joml.Vector3f;

// Stand-in for Minecraft 1.21's VertexConsumer (intermediary class_4588): takes vertex attributes one call at a time.
public interface class_4588 {
	// vertex(x, y, z)
	class_4588 method_22912(float x, float y, float z);

	// color(argb)
	class_4588 method_39415(int argb);

	// texture(u, v)
	class_4588 method_22913(float u, float v);

	// overlay(uv)
	class_4588 method_22922(int overlay);

	// light(packed)
	class_4588 method_60803(int light);

	// normal(x, y, z)
	class_4588 method_22914(float x, float y, float z);

	// vertex(MatrixStack.Entry, x, y, z): position through the entry's matrix
	default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
		Vector3f p = entry.method_23761().transformPosition(new Vector3f(x, y, z));
		return method_22912(p.x, p.y, p.z);
	}

	// normal(MatrixStack.Entry, x, y, z)
	default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
		Vector3f n = entry.method_23762().transform(new Vector3f(x, y, z)).normalize();
		return method_22914(n.x, n.y, n.z);
	}
}
