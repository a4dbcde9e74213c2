/*
 * Hooks three class_310 methods. Each method_1523 call notifies FrameHook at its start.
 * method_1583 is skipped whenever Pet.tryPet returns true.
 */
package gg.pridatra.client.mixin;

import gg.pridatra.client.hud.FrameHook;
import gg.pridatra.client.hud.PandaConfig;
import gg.pridatra.client.hud.Pet;
import gg.pridatra.client.hud.TitleScreen;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    /**
     * Shadowed so the mixin can call the target's own method_1507, which passes through
     * panda$title again.
     */
    @Shadow
    public abstract void method_1507(class_437 screen);

    @Inject(method = "method_1523", at = @At("HEAD"))
    private void panda$frame(boolean tick, CallbackInfo ci) {
        FrameHook.onFrame();
    }

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void panda$stroke(CallbackInfo ci) {
        if (Pet.tryPet((class_310) (Object) this)) ci.cancel();
    }

    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void panda$title(class_437 screen, CallbackInfo ci) {
        // The exact class test lets subclasses through, including the replacement TitleScreen, so
        // the nested method_1507 call does not loop. Setting the panda.vanillaTitle property to
        // true keeps the original screen.
        if (screen != null && screen.getClass() == class_442.class
                && PandaConfig.getInstance().tweaks.titleScreen && !Boolean.getBoolean("panda.vanillaTitle")) {
            ci.cancel();
            method_1507(new TitleScreen());
        }
    }
}
