/*
 * Multiplies the float returned by class_524's method_1327 by the factor c.a(tickDelta) yields,
 * and leaves the value untouched when that factor is exactly 1.
 */
package gg.pridatra.legacy.mixin;

import gg.pridatra.legacy.o.c;

import net.minecraft.class_524;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_524.class)
public abstract class GameRendererMixin {

    @Inject(method = "method_1327", at = @At("RETURN"), cancellable = true)
    private void panda$zoom(float tickDelta, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        float zoom;
        // The exact 1f comparison skips setReturnValue. A factor of 0.25 turns a returned 70 into
        // 17.5.
        if ((zoom = c.a(tickDelta)) != 1f)
            cir.setReturnValue(cir.getReturnValue() * zoom);
    }
}
