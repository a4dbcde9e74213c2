package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.21's ModelPartBuilder (intermediary class_5606): collects cuboids, each with the texture offset set before it.
public final class class_5606 {
	final List<float[]> cuboids = new ArrayList<>();
	private int u, v;

	// create()
	public static class_5606 method_32108() {
		return new class_5606();
	}

	// uv(u, v)
	public class_5606 method_32101(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	// cuboid(offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ)
	public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
		cuboids.add(new float[] {x, y, z, sizeX, sizeY, sizeZ, u, v});
		return this;
	}
}
