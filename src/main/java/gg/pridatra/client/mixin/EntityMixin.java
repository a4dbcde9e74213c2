/*
 * Redirects mouse-driven rotation (method_5872) of the client's own field_1724 entity into the
 * freelook angles while KeyBindingState.active is set, and cancels the original so the entity's
 * rotation stays fixed. Other entities are passed through untouched.
 */
package gg.pridatra.client.mixin;

import gg.pridatra.client.hud.KeyBindingState;
import gg.pridatra.client.hud.PandaConfig;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityMixin {
    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void panda$freelook(double deltaYaw, double deltaPitch, CallbackInfo ci) {
        if (!((Object) this == class_310.method_1551().field_1724)) return;
        if (KeyBindingState.active) {
            float sign = PandaConfig.getInstance().tweaks.freelookInvert ? -1 : 1;
            // Deltas are scaled by 0.15: a deltaYaw of 10 adds 1.5 to yaw; with freelookInvert a
            // deltaPitch of 10 subtracts 1.5. Pitch is then clamped to [-90, 90].
            KeyBindingState.yaw += (float) deltaYaw * 0.15f;
            KeyBindingState.pitch += (float) deltaPitch * 0.15f * sign;
            KeyBindingState.pitch = class_3532.method_15363(KeyBindingState.pitch, -90f, 90f);
            ci.cancel();
        }
    }
}
