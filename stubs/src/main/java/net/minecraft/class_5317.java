package net.minecraft;

// Stand-in for Minecraft 1.21's WorldPresets (intermediary class_5317): only what Panda Client calls.
public final class class_5317 {
    private class_5317() {
    }

    // createDemoOptions(DynamicRegistryManager): the stand-in generates superflat worlds only
    public static class_7723 method_41598(class_5455 registries) {
        return new class_7723("flat");
    }
}
