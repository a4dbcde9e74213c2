package gg.pridatra.client.mixin;

import gg.pridatra.client.hud.KeyBindingState;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_4184.class)
public abstract class CameraMixin {
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    // Freelook: the view turns to the yaw and pitch EntityMixin gathers while the player keeps facing ahead.
    // Only the first call: the second turns the front view around.
    @Redirect(method = "method_19321", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19325(FF)V", ordinal = 0))
    private void panda$freelook(class_4184 camera, float yaw, float pitch) {
        // While freelook is active, the stored yaw and pitch replace the game's. Otherwise the
        // call goes through with the game's own values.
        if (KeyBindingState.active) method_19325(KeyBindingState.yaw, KeyBindingState.pitch);
        else method_19325(yaw, pitch);
    }
}
