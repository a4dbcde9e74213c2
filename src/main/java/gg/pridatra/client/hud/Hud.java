package gg.pridatra.client.hud;

import gg.pridatra.client.mixin.SimpleOptionAccessor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;
import net.minecraft.class_7172;

/**
 * Fullbright: raises the gamma the game lights the world with, and gives the
 * player's own brightness back when it is switched off or a server forbids it.
 */
public final class Hud {
	// The brightness slider stops at 1.0; far past it every block is lit fully.
	private static final double FULLBRIGHT_GAMMA = 16.0;

	private static Double playerGamma;

	public static void init() {
		// Leave the player's own brightness in the options when the game closes.
		ClientLifecycleEvents.CLIENT_STOPPING.register(Hud::restore);
	}

	public static void tick(class_310 client) {
		boolean want = PandaConfig.getInstance().tweaks.fullbright && !ServerFeatures.isDisabled("fullbright");
		if (want) {
			class_7172<Double> gamma = client.field_1690.method_42473();
			// On the first tick, or after the player moved the slider: that is their brightness now.
			if (gamma.method_41753() != FULLBRIGHT_GAMMA) {
				playerGamma = gamma.method_41753();
				// setValue would clamp to the slider's range, so the field is written directly.
				((SimpleOptionAccessor) (Object) gamma).panda$setValue(FULLBRIGHT_GAMMA);
			}
		} else {
			restore(client);
		}
	}

	private static void restore(class_310 client) {
		if (playerGamma != null) {
			((SimpleOptionAccessor) (Object) client.field_1690.method_42473()).panda$setValue(playerGamma);
			playerGamma = null;
		}
	}
}
