/*
 * Shows how much Java heap is in use as a percentage and as used and maximum megabytes.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_310;

/** Heap usage as a percentage and in megabytes, refreshed every tenth update. */
public final class MemoryModule extends TextModule {
    private int tickCount;

    public MemoryModule() {
        super("memory", "Memory", "Java heap in use and the allocated maximum.", "1024 / 4096 MB");
    }

    @Override
    public void update(class_310 client) {
        // The first call runs (count 1), then every tenth after it (11, 21, …), so the text lags
        // by at most nine updates.
        if (++tickCount % 10 != 1) return;
        Runtime rt = Runtime.getRuntime();
        long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
        long max = rt.maxMemory() >> 20;
        // `Math.max(1L, max)` avoids dividing by zero; for example, 1024 used of 4096 gives 25%.
        accentText = Math.round(used * 100f / Math.max(1L, max)) + "%";
        valueText = used + " / " + max + " MB";
    }
}
