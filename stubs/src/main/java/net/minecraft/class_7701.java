package net.minecraft;

// Stand-in for Minecraft 1.21's FeatureFlags (intermediary class_7701): only what Panda Client calls.
public final class class_7701 {
    // DEFAULT_ENABLED_FEATURES
    public static final class_7699 field_40183 = new class_7699();

    private class_7701() {
    }
}
