package net.minecraft;

// Stand-in for Minecraft 1.21's StringVisitable (intermediary class_5348): only what Panda Client calls.
public interface class_5348 {
    String getString();

    // plain(String)
    static class_5348 method_29430(String text) {
        return () -> text;
    }
}
