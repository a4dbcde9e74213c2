package net.minecraft;

// Stand-in for Minecraft 1.21's ModelTransform (intermediary class_5603): a part's pivot (1/16 block) and rotation (radians).
public final class class_5603 {
	// NONE
	public static final class_5603 field_27701 = new class_5603(0, 0, 0, 0, 0, 0);

	public final float pivotX, pivotY, pivotZ, pitch, yaw, roll;

	private class_5603(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
	}

	// pivot(x, y, z)
	public static class_5603 method_32090(float x, float y, float z) {
		return new class_5603(x, y, z, 0, 0, 0);
	}

	// of(x, y, z, pitch, yaw, roll)
	public static class_5603 method_32091(float x, float y, float z, float pitch, float yaw, float roll) {
		return new class_5603(x, y, z, pitch, yaw, roll);
	}
}
