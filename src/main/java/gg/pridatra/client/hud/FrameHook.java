package gg.pridatra.client.hud;

import java.util.Arrays;

/**
 * Called at the start of every rendered frame. Hands each frame to the
 * FrameRecorder while it records, and, while the FPS module is on, keeps
 * the last frame times for FPS, frame time and the 1% low.
 */
public final class FrameHook {

    private static final long SECOND = 1_000_000_000L;
    /** Frames kept for the 1% low. */
    private static final int WINDOW = 1000;

    private static final long[] frameNanos = new long[WINDOW];
    private static int count;
    private static int next;
    private static long lastFrame;
    private static boolean tracking;
    private static boolean dirty;
    private static float fps;
    private static float frameTime;
    private static float onePercentLow;

    public static void setTracking(boolean enabled) {
        if (tracking == enabled) return;
        tracking = enabled;
        count = 0;
        next = 0;
        lastFrame = 0;
        fps = frameTime = onePercentLow = 0;
    }

    public static void onFrame() {
        frame(System.nanoTime());
    }

    static void frame(long now) {
        if (FrameRecorder.isRecording()) FrameRecorder.recordFrame(now);
        if (!tracking) return;
        if (lastFrame != 0) {
            frameNanos[next] = now - lastFrame;
            next = (next + 1) % WINDOW;
            if (count < WINDOW) count++;
            dirty = true;
        }
        lastFrame = now;
    }

    /** Frames per second over the last second of frames. */
    public static float getFps() {
        update();
        return fps;
    }

    /** Mean frame time in milliseconds over the last second of frames. */
    public static float getFrameTime() {
        update();
        return frameTime;
    }

    /** FPS of the slowest 1% of the kept frames. */
    public static float getOnePercentLow() {
        update();
        return onePercentLow;
    }

    private static void update() {
        if (!dirty || count == 0) return;
        dirty = false;
        long total = 0;
        int frames = 0;
        while (frames < count && total < SECOND) {
            total += frameNanos[Math.floorMod(next - 1 - frames, WINDOW)];
            frames++;
        }
        frameTime = total / (float) frames / 1_000_000f;
        fps = total == 0 ? 0 : frames * (float) SECOND / total;

        long[] sorted = Arrays.copyOf(frameNanos, count);
        Arrays.sort(sorted);
        int slowest = Math.max(1, count / 100);
        long slowTotal = 0;
        for (int i = count - slowest; i < count; i++) slowTotal += sorted[i];
        onePercentLow = slowTotal == 0 ? 0 : slowest * (float) SECOND / slowTotal;
    }
}
