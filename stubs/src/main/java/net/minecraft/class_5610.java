package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft 1.21's ModelPartData (intermediary class_5610): a tree of cuboid lists and transforms, baked into class_630.
public final class class_5610 {
	private final class_5606 builder;
	private final class_5603 transform;
	private final Map<String, class_5610> children = new LinkedHashMap<>();

	class_5610(class_5606 builder, class_5603 transform) {
		this.builder = builder;
		this.transform = transform;
	}

	// addChild(name, builder, transform): replaces a child of the same name
	public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
		class_5610 child = new class_5610(builder, transform);
		// A replaced child's own children are lost here. The game's addChild moves them onto the
		// new child.
		children.put(name, child);
		return child;
	}

	// createPart(textureWidth, textureHeight)
	public class_630 method_32112(int textureWidth, int textureHeight) {
		Map<String, class_630> parts = new LinkedHashMap<>();
		children.forEach((name, child) -> parts.put(name, child.method_32112(textureWidth, textureHeight)));
		class_630 part = new class_630(builder.cuboids, parts, textureWidth, textureHeight);
		part.method_2851(transform.pivotX, transform.pivotY, transform.pivotZ);
		part.field_3654 = transform.pitch;
		part.field_3675 = transform.yaw;
		part.field_3674 = transform.roll;
		return part;
	}
}
