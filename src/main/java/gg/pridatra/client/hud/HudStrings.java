package gg.pridatra.client.hud;

/** Holds a single shared HUD string. */
public final class HudStrings {
    public static String text;
}
