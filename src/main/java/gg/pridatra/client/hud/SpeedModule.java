/*
 * Estimates horizontal speed from the change in X and Z between updates, eases it by 35% per
 * update, and formats it as m/s or km/h.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_746;

/** Horizontal movement speed, smoothed. */
public final class SpeedModule extends TextModule {
    private double lastX;
    private double lastZ;
    private class_746 lastPlayer;
    private double smoothedSpeed;

    public SpeedModule() {
        super("speed", "Speed", "Horizontal movement speed in blocks per second.", "4.32 m/s");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(new Option("kmh", "Show km/h", false));
    }

    @Override
    public void update(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) return;
        double dx = player.method_23317() - lastX;
        double dz = player.method_23321() - lastZ;
        lastX = player.method_23317();
        lastZ = player.method_23321();
        // a new player (first update, another world) has no last position yet
        double instant = player == lastPlayer ? Math.min(200, Math.sqrt(dx * dx + dz * dz) * 20) : 0;
        lastPlayer = player;
        smoothedSpeed += (instant - smoothedSpeed) * 0.35;
        valueText = settings.getFlag("kmh", false)
                ? String.format("%.1f km/h", smoothedSpeed * 3.6)
                : String.format("%.2f m/s", smoothedSpeed);
    }
}
