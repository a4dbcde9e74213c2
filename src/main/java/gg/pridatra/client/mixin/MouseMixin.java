/*
 * Feeds mouse input into click counting and zoom. Presses reaching method_1601 while no screen is
 * open are recorded by ClickCounter. Vertical scrolling with no screen open is offered to
 * Zoom.onScroll first.
 */
package gg.pridatra.client.mixin;

import gg.pridatra.client.hud.ClickCounter;
import gg.pridatra.client.hud.Zoom;

import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class MouseMixin {
    @Shadow
    @Final
    private class_310 field_1779;
    @Shadow
    private double field_1789;
    @Shadow
    private double field_1787;

    @Inject(method = "method_1601", at = @At("HEAD"))
    private void panda$click(long window, class_11910 input, int action, CallbackInfo ci) {
        if (action == GLFW.GLFW_PRESS && field_1779.field_1755 == null) ClickCounter.recordClick(input.comp_4801());
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void panda$scroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // Zero vertical scroll never reaches Zoom, so horizontal-only scrolling is never
        // cancelled; original handling is skipped only when onScroll returns true.
        if (field_1779.field_1755 == null && vertical != 0 && Zoom.onScroll(vertical)) ci.cancel();
    }

    @Inject(method = "method_1606", at = @At("HEAD"))
    private void panda$sensitivity(double timeDelta, CallbackInfo ci) {
        double multiplier = Zoom.getSensitivityMultiplier();
        // Both shadowed values are scaled in place before method_1606 uses them; a multiplier of
        // 0.5 halves each, and 1.0 leaves them untouched.
        if (multiplier != 1.0) {
            field_1789 *= multiplier;
            field_1787 *= multiplier;
        }
    }
}
