package net.minecraft;

// Stand-in for Minecraft 1.21's Camera (intermediary class_4184): where the view is and where it looks.
public class class_4184 {
	public class_243 pos = new class_243(0, 0, 0);
	public float yaw, pitch;
	public boolean thirdPerson;

	// update(area, focusedEntity, thirdPerson, inverseView, tickProgress): at the entity's eyes, or 4 blocks back
	// along the view in third person (in front, looking back, with inverseView); the stand-in has no wall clipping
	public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickProgress) {
		this.thirdPerson = thirdPerson;
		method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
		class_243 eyes = focusedEntity.method_5836(tickProgress);
		if (thirdPerson) {
			if (inverseView) method_19325(yaw + 180.0F, -pitch);
			double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
			class_243 look = new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
			eyes = eyes.method_1019(look.method_1021(-4.0));
		}
		pos = eyes;
	}

	// setRotation(yaw, pitch)
	protected void method_19325(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	// getPos()
	public final class_243 method_19326() {
		return pos;
	}

	// isThirdPerson()
	public boolean method_19333() {
		return thirdPerson;
	}
}
