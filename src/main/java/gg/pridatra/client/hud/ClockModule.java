/*
 * Formats the current local time on each update, as 24-hour HH:mm or, with the 12h option, as h:mm
 * followed by the AM/PM marker.
 */
package gg.pridatra.client.hud;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.class_310;

/**
 * The player's local wall-clock time.
 */
public final class ClockModule extends TextModule {

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter AM_PM_FORMAT = DateTimeFormatter.ofPattern("h:mm a");

    public ClockModule() {
        super("clock", "Clock", "Your computer's local time.", "12:00");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(new Option("12h", "12-hour format", false));
    }

    @Override
    public final void update(class_310 client) {
        // Example: 13:05 gives 13:05, or 1:05 PM with 12h on; the marker text follows the default
        // locale.
        valueText = LocalTime.now().format(
                settings.getFlag("12h", false) ? AM_PM_FORMAT : TIME_FORMAT);
    }
}
