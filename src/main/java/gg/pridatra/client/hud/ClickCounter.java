/*
 * Keeps the times of the last 64 left and right clicks in two ring buffers and, on request, counts
 * how many fall within the past second; clicks are stored only while enabled.
 */
package gg.pridatra.client.hud;

public final class ClickCounter {

    /**
     * Ring of System.nanoTime stamps; once full, each new click overwrites the oldest, so a count
     * never exceeds 64 per second.
     */
    private static final long[] leftClickTimes = new long[64];
    private static final long[] rightClickTimes = new long[64];
    private static int leftIndex;
    private static int rightIndex;
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        ClickCounter.enabled = enabled;
    }

    public static void recordClick(int button) {
        if (!enabled) return;
        long now = System.nanoTime();
        if (button == 0) {
            leftClickTimes[leftIndex] = now;
            // Wraps 63 back to 0; buttons other than 0 and 1 are ignored.
            leftIndex = (leftIndex + 1) % leftClickTimes.length;
        } else if (button == 1) {
            rightClickTimes[rightIndex] = now;
            rightIndex = (rightIndex + 1) % rightClickTimes.length;
        }
    }

    public static int getLeftCps() {
        return countRecent(leftClickTimes);
    }

    public static int getRightCps() {
        return countRecent(rightClickTimes);
    }

    private static int countRecent(long[] buf) {
        long cutoff = System.nanoTime() - 1_000_000_000L;
        int count = 0;
        for (long t : buf) {
            if (t > cutoff) count++;
        }
        return count;
    }
}
