package net.minecraft;

// Stand-in for Minecraft 1.21's Text (intermediary class_2561): only what Panda Client calls.
public interface class_2561 extends class_5348 {
    // literal(String)
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    // empty()
    static class_5250 method_43473() {
        return new class_5250("");
    }

    // copy()
    class_5250 method_27661();
}
