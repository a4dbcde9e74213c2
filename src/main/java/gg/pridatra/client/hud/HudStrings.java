package gg.pridatra.client.hud;

/** Holds the world ("name:seed") that panda.bench.create asks for until it is created. */
public final class HudStrings {
    /**
     * Static, so the whole client shares one pending value at a time.
     */
    public static String pendingWorld;
}
