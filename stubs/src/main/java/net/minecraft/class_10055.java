package net.minecraft;

// Stand-in for Minecraft 1.21's PlayerEntityRenderState (intermediary class_10055): a player's state for one frame.
public class class_10055 {
	// id (entity id)
	public int field_53528;
	// invisible
	public boolean field_53333;
	// age in ticks, with the frame's tick progress
	public float field_53328;
	// equippedHeadStack
	public class_1799 field_55309 = class_1799.field_8037;
	// capeVisible (the player's cape model part option)
	public boolean field_53532 = true;
	// skinTextures
	public class_8685 field_53520 = new class_8685(null, null);
	// bodyYaw, relativeHeadYaw, pitch, in degrees
	public float bodyYaw, relativeHeadYaw, pitch;
}
