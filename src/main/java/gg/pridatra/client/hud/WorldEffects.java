/*
 * Static helpers that forward a sound or particle request to a client world, so callers need not
 * repeat the fixed arguments.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_2394;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_638;

final class WorldEffects {
    static void playSound(class_638 world, double x, double y, double z, class_3414 sound, float volume, float pitch) {
        // Every sound uses the same fixed category and passes false as the last flag.
        world.method_8486(x, y, z, sound, class_3419.field_15254, volume, pitch, false);
    }

    static void addParticle(class_638 world, class_2394 particle, double x, double y, double z,
                            double velX, double velY, double velZ) {
        world.method_8406(particle, x, y, z, velX, velY, velZ);
    }
}
