/*
 * Redirects one formatting call inside class_329's method_55439. When the scoreboard config has
 * both enabled and hideNumbers set, the result of class_2561.method_43473 replaces the entry's
 * formatted value. The config is read on every call, so toggling it applies at once.
 */
package gg.pridatra.client.mixin;

import gg.pridatra.client.hud.PandaConfig;

import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_5250;
import net.minecraft.class_9011;
import net.minecraft.class_9022;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_329.class)
public abstract class InGameHudMixin {
    @Redirect(method = "method_55439",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_9011;method_55386(Lnet/minecraft/class_9022;)Lnet/minecraft/class_5250;"))
    private class_5250 panda$score(class_9011 entry, class_9022 format) {
        PandaConfig.ScoreboardConfig scoreboard = PandaConfig.getInstance().scoreboard;
        // Both flags must be true; if either is false, the original call runs with the same entry
        // and format.
        return scoreboard.enabled && scoreboard.hideNumbers ? class_2561.method_43473() : entry.method_55386(format);
    }
}
