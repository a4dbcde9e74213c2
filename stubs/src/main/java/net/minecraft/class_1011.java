package net.minecraft;

// Stand-in for Minecraft 1.21's NativeImage (intermediary class_1011): ARGB pixels in memory.
public class class_1011 {
    public final int width;
    public final int height;
    public final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    // setColorArgb(int, int, int)
    public void method_61941(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        pixels[y * width + x] = argb;
    }
}
