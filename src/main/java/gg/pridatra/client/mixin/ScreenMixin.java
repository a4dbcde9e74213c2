/*
 * At the head of class_437's method_52752, calls method_71278 on the draw context if
 * InventoryBlurCheck accepts the current screen. Otherwise the method runs unchanged.
 */
package gg.pridatra.client.mixin;

import gg.pridatra.client.hud.InventoryBlurCheck;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {
    @Inject(method = "method_52752", at = @At("HEAD"))
    private void panda$inventoryBlur(class_332 context, CallbackInfo ci) {
        if (!InventoryBlurCheck.shouldBlurInventory((class_437) (Object) this)) return;
        // An IllegalStateException from method_71278 is swallowed, so the injected code never
        // stops the original method from running.
        try {
            context.method_71278();
        } catch (IllegalStateException ignored) {
        }
    }
}
