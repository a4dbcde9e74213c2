package gg.pridatra.client.hud;

import net.minecraft.class_304;
import net.minecraft.class_5498;

public final class KeyBindingState {

    public static class_304 keyBinding;
    public static boolean wasPressed;
    public static boolean blocked;

    public static class_5498 stateHolder;

    public static float offsetX, offsetY;
}
