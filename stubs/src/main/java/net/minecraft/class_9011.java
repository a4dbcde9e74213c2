package net.minecraft;

// Stand-in for Minecraft 1.21's ScoreboardEntry (intermediary class_9011): one line of the sidebar.
public class class_9011 {
    public final int value;
    // the entry's own number format, or null to use the objective's
    public final class_9022 numberFormat;

    public class_9011(String owner, int value, class_9022 numberFormat) {
        this.value = value;
        this.numberFormat = numberFormat;
    }

    // formatted(NumberFormat): the score as text
    public class_5250 method_55386(class_9022 format) {
        return (numberFormat != null ? numberFormat : format).format(value);
    }
}
