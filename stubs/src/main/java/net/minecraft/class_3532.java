package net.minecraft;

// Stand-in for Minecraft 1.21's MathHelper (intermediary class_3532): only what Panda Client calls.
public final class class_3532 {
    private class_3532() {
    }

    // clamp(float, float, float)
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    // clamp(int, int, int)
    public static int method_15340(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    // clamp(double, double, double)
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    // sin(float)
    public static float method_15374(float radians) {
        return (float) Math.sin(radians);
    }

    // wrapDegrees(float): into [-180, 180)
    public static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    // lerp(float, float, float)
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    // lerp(double, double, double)
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    // lerpAngleDegrees: the short way round
    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }
}
