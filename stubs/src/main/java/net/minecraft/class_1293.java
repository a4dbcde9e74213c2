package net.minecraft;

// Stand-in for Minecraft 1.21's StatusEffectInstance (intermediary class_1293): an effect with level and ticks left.
public class class_1293 {
    private final class_6880<class_1291> effect;
    private int duration;
    private final int amplifier;

    /** A duration of -1 never runs out. */
    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() {
        return effect;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    public boolean method_48559() {
        return duration == -1;
    }

    /** One tick passes; false once it has run out. */
    public boolean tick() {
        return duration == -1 || --duration > 0;
    }
}
