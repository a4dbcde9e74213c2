package net.minecraft;

// Stand-in for Minecraft 1.21's OverlayTexture (intermediary class_4608): the packed overlay coordinates (u | v << 16).
public final class class_4608 {
	// DEFAULT_UV: u 0 (no white flash), v 10 (no hurt tint)
	public static final int field_21444 = 10 << 16;

	private class_4608() {
	}
}
