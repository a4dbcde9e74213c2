/*
 * Tracks the last hit's distance and a combo count from attacks reported through
 * AttackEntityCallback once register has run. tick clears the combo when client field_1724 is
 * null, when its field_6235 rises, or after 3000 ms with no counted hit.
 */
package gg.pridatra.client.hud;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_310;

public final class CombatTracker {

    /**
     * Stays -1 until the first counted hit.
     */
    private static double lastTargetDistance = -1;
    private static long lastHitTime;
    private static int comboCount;
    private static int lastHurtTime;

    public static void register() {
        AttackEntityCallback.EVENT.register((player, world, hand, target, hitResult) -> {
            if (world.method_8608() && player == class_310.method_1551().field_1724 && target instanceof class_1309 living) {
                lastTargetDistance = Math.sqrt(target.method_5829().method_49271(player.method_33571()));
                long now = System.currentTimeMillis();
                // Hits at 0, 1000 and 5000 ms on targets with field_6235 at 0 give combo 1, then
                // 2, then 1.
                if (now - lastHitTime > 3000) comboCount = 0;
                if (living.field_6235 == 0) comboCount++;
                lastHitTime = now;
            }
            return class_1269.field_5811;
        });
    }

    public static void tick(class_310 mc) {
        if (mc.field_1724 == null) { comboCount = 0; return; }

        int hurt = mc.field_1724.field_6235;
        // A rise since the previous call resets the combo.
        if (hurt > lastHurtTime) comboCount = 0;
        lastHurtTime = hurt;

        if (comboCount > 0 && System.currentTimeMillis() - lastHitTime > 3000) comboCount = 0;
    }

    public static double getLastDistance() {
        return lastTargetDistance;
    }

    public static long getTimeSinceHit() {
        return System.currentTimeMillis() - lastHitTime;
    }

    public static int getCombo() {
        return comboCount;
    }
}
