/*
 * Static state shared by the freelook handling: key, active flag, previous key state, saved
 * perspective and camera angles.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_304;
import net.minecraft.class_5498;

public final class KeyBindingState {

    public static class_304 freelookKey;
    public static boolean active;
    public static boolean keyWasDown;

    public static class_5498 previousPerspective;

    public static float yaw, pitch;
}
