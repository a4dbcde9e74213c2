package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_4185;
import net.minecraft.class_437;

// Stand-in for Fabric API's Screens: the live list of a screen's buttons (adding to it adds a button).
public final class Screens {
	private Screens() {
	}

	public static List<class_4185> getButtons(class_437 screen) {
		return screen.buttons;
	}
}
