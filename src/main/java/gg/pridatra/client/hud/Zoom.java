/*
 * Computes FOV and mouse-sensitivity multipliers from a held key. tick runs once per client tick:
 * it decides whether zoom is active and moves fovMultiplier toward 1/zoomLevel. It also keeps the
 * prior value so getFovMultiplier can interpolate within a tick. onScroll rescales zoomLevel while
 * zooming. setZoomKey must run before the first tick, which reads zoomKey without a null check.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class Zoom {
	private static class_304 zoomKey;
	private static boolean zooming;
	private static float fovMultiplier = 1.0F;
	private static float previousFovMultiplier = 1.0F;
	private static float zoomLevel = -1.0F;
	/**
	 * Set only when tick itself switched field_1914 on, so releasing zoom turns off only what zoom
	 * enabled.
	 */
	private static boolean cinematicForced;

	public static void setZoomKey(class_304 key) {
		zoomKey = key;
	}

	private static boolean isZoomAllowed() {
		return PandaConfig.getInstance().zoom.enabled && ModConflictChecker.getZoomProvider() == null
				&& !ServerFeatures.isDisabled("zoom");
	}

	public static void tick(class_310 client) {
		PandaConfig.ZoomConfig config = PandaConfig.getInstance().zoom;
		// switched off while zooming: zoom out and give back the camera
		boolean want = isZoomAllowed() && zoomKey.method_1434() && client.field_1755 == null;
		if (want != zooming) {
			zooming = want;
			if (want) {
				zoomLevel = config.factor;
				if (config.cinematic && !client.field_1690.field_1914) {
					client.field_1690.field_1914 = true;
					cinematicForced = true;
				}
			} else if (cinematicForced) {
				client.field_1690.field_1914 = false;
				cinematicForced = false;
			}
		}
		float target = zooming ? 1.0F / Math.max(1.0F, zoomLevel) : 1.0F;
		previousFovMultiplier = fovMultiplier;
		// Smoothing halves the gap each tick: with factor 4 the target is 0.25 and the multiplier
		// goes 1.0, 0.625, 0.4375, then snaps once within 0.001.
		fovMultiplier = config.smooth ? fovMultiplier + (target - fovMultiplier) * 0.5F : target;
		if (Math.abs(fovMultiplier - target) < 0.001F) {
			fovMultiplier = target;
		}
	}

	/** Returns true when the scroll was consumed to adjust the active zoom level. */
	public static boolean onScroll(double vertical) {
		if (!zooming || !isZoomAllowed() || !PandaConfig.getInstance().zoom.scrollToAdjust) {
			return false;
		}
		// Each notch multiplies by 1.25 or 0.8, clamped to 1.5 to 50; for example 4 becomes 5
		// scrolling up and 3.2 scrolling down.
		zoomLevel = (float) Math.max(1.5, Math.min(50.0, zoomLevel * (vertical > 0 ? 1.25 : 0.8)));
		return true;
	}

	public static float getFovMultiplier(float tickProgress) {
		// Exactly 1.0 on both ticks means no zoom, so interpolation is skipped.
		if (fovMultiplier == 1.0F && previousFovMultiplier == 1.0F) {
			return 1.0F;
		}
		return previousFovMultiplier + (fovMultiplier - previousFovMultiplier) * tickProgress;
	}

	public static double getSensitivityMultiplier() {
		if (!zooming || !isZoomAllowed()) {
			return 1.0;
		}
		double strength = PandaConfig.getInstance().zoom.sensitivity;
		// strength blends between no change and 1/zoomLevel: at zoomLevel 4, strength 1 gives 0.25
		// and strength 0.5 gives 0.625.
		return 1.0 - (1.0 - 1.0 / Math.max(1.0F, zoomLevel)) * strength;
	}
}
