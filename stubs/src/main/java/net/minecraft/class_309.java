package net.minecraft;

// Stand-in for Minecraft 1.21's Keyboard (intermediary class_309): only what Panda Client calls.
public class class_309 {
    // what the system clipboard holds; there is no window system here
    public String clipboard = "";

    // setClipboard(String)
    public void method_1455(String text) {
        clipboard = text;
        System.out.println("[clipboard] " + text);
    }
}
