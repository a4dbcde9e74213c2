package net.minecraft;

// Stand-in for Minecraft 1.21's WorldRenderState (the mod names no intermediary for the class itself, only its
// field_63082; class_11658 is this stand-in's name for it): the state a world frame is drawn from.
public class class_11658 {
	// cameraRenderState
	public final class_12075 field_63082;

	public class_11658(class_12075 cameraState) {
		this.field_63082 = cameraState;
	}
}
