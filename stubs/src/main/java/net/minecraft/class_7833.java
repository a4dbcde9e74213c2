package net.minecraft;

import org.joml.Quaternionf;

// Stand-in for Minecraft 1.21's RotationAxis (intermediary class_7833): a rotation about one axis.
@FunctionalInterface
public interface class_7833 {
	// POSITIVE_Y
	class_7833 field_40716 = radians -> new Quaternionf().rotationY(radians);

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}
