/*
 * Reports the distance to the last hit entity, or a placeholder once that hit is missing or stale.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_310;

/** Distance to the last entity you hit. */
public final class ReachModule extends TextModule {
    public ReachModule() {
        super("reach", "Reach Display", "Distance to the last entity you hit, measured to its hitbox.", "3.00 blocks");
    }

    @Override
    public void update(class_310 client) {
        double distance = CombatTracker.getLastDistance();
        // A negative distance or a time since the hit above 5000 shows the placeholder instead of
        // a number.
        if (distance < 0 || CombatTracker.getTimeSinceHit() > 5000) {
            valueText = "Hasn't attacked";
        } else {
            valueText = String.format("%.2f blocks", distance);
        }
    }
}
