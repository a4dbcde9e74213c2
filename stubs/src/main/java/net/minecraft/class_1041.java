package net.minecraft;

// Stand-in for Minecraft 1.21's Window (intermediary class_1041): a fixed-size window with a non-zero handle,
// so that GLFW calls on it answer (as released keys) although GLFW is never initialised.
public class class_1041 {
    public static final long HANDLE = 1L;
    public int scaledWidth = 427;
    public int scaledHeight = 240;

    // getHandle()
    public long method_4490() {
        return HANDLE;
    }

    // getScaledWidth()
    public int method_4486() {
        return scaledWidth;
    }

    // getScaledHeight()
    public int method_4502() {
        return scaledHeight;
    }
}
