package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_310;

/**
 * The world's in-game day number and optional time of day, both derived
 * from the world time.
 */
public final class DayModule extends TextModule {

    public DayModule() {
        super("day", "Day Counter", "In-game day and time of day.", "Day 12");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(new Option("time", "Time of day", true));
    }

    @Override
    public final void update(class_310 client) {
        if (client.field_1687 == null) return;
        long timeOfDay = client.field_1687.method_8532();
        valueText = "Day " + (timeOfDay / 24000L + 1L);
        if (settings.getFlag("time", true)) {
            // Tick 0 is 06:00, so shift by 6000 ticks before splitting into hours and minutes.
            long adjustedTicks = (timeOfDay + 6000L) % 24000L;
            long hours = adjustedTicks / 1000L;
            long minutes = (adjustedTicks % 1000L) * 60L / 1000L;
            valueText += String.format("  %02d:%02d", hours, minutes);
        }
    }
}
