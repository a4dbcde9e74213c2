package net.minecraft;

// Stand-in for Minecraft 1.21's Keyboard (intermediary class_309): only what Panda Client calls.
public class class_309 {
    // setClipboard(String)
    public void method_1455(String text) {
        System.out.println("[clipboard] " + text);
    }
}
