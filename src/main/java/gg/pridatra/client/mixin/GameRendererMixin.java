/*
 * Adjusts three class_757 methods. The result of method_3196 is scaled by Zoom's FOV multiplier.
 * The method_57703 call inside method_3192 is replaced by the configured blur strength when
 * InventoryBlurCheck accepts the current screen. method_3198 is skipped when noHurtCam is set and
 * the server has not disabled "hurtcam". Both of the last two use require = 0, so a missing target
 * leaves that hook inactive instead of failing to load.
 */
package gg.pridatra.client.mixin;

import gg.pridatra.client.hud.InventoryBlurCheck;
import gg.pridatra.client.hud.PandaConfig;
import gg.pridatra.client.hud.ServerFeatures;
import gg.pridatra.client.hud.Zoom;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class GameRendererMixin {
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void panda$zoom(class_4184 camera, float tickProgress, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        float multiplier = Zoom.getFovMultiplier(tickProgress);
        // A multiplier of exactly 1.0 leaves the result unchanged; otherwise a returned 70 with a
        // multiplier of 0.5 becomes 35.
        if (multiplier != 1.0f) cir.setReturnValue(cir.getReturnValue() * multiplier);
    }

    @Redirect(method = "method_3192",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_315;method_57703()I"),
            require = 0)
    private int panda$blurRadius(class_315 options) {
        // When the check fails, the original options value is returned, so behaviour matches the
        // unredirected call.
        return InventoryBlurCheck.shouldBlurInventory(class_310.method_1551().field_1755)
                ? PandaConfig.getInstance().tweaks.inventoryBlurStrength : options.method_57703();
    }

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true, require = 0)
    private void panda$hurtCam(class_4587 matrices, float tickProgress, CallbackInfo ci) {
        if (PandaConfig.getInstance().tweaks.noHurtCam && !ServerFeatures.isDisabled("hurtcam")) ci.cancel();
    }
}
