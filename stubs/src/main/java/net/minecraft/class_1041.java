package net.minecraft;

// Stand-in for Minecraft 1.21's Window (intermediary class_1041): a fixed-size window with a non-zero handle,
// so that GLFW calls on it answer (as released keys) although GLFW is never initialised.
public class class_1041 {
    public static final long HANDLE = 1L;
    // 854x480 at GUI scale 2; -Dpanda.standin.gui=640x360 plays a bigger window (1920x1080 at GUI scale 3)
    private static final String[] GUI = System.getProperty("panda.standin.gui", "427x240").split("x");
    public int scaledWidth = Integer.parseInt(GUI[0]);
    public int scaledHeight = Integer.parseInt(GUI[1]);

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
