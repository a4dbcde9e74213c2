package gg.pridatra.legacy.mixin;

import gg.pridatra.legacy.o.b;
import gg.pridatra.legacy.o.h;

import net.minecraft.class_356;
import net.minecraft.class_388;
import net.minecraft.class_624;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Adds an account button (labelled with the session name) and a Mods button
// to the top-right of the title screen; clicks are handled in HEAD and
// canceled only for these ids, so vanilla buttons are untouched.
@Mixin(class_624.class)
public abstract class TitleScreenMixin extends class_388 {

    private static final int ACCOUNT_BUTTON = 9701;

    private static final int MODS_BUTTON = 9702;

    @Inject(method = "method_1044", at = @At("TAIL"))
    private void panda$accounts(CallbackInfo ci) {
        String label = field_1229.method_5568().method_5583();
        int width = Math.max(90, field_1234.method_954(label) + 24);
        field_1232.add(new class_356(ACCOUNT_BUTTON, field_1230 - width - 4, 4, width, 20, label));
        field_1232.add(new class_356(MODS_BUTTON, field_1230 - width - 52, 4, 44, 20, "Mods"));
    }

    @Inject(method = "method_1027", at = @At("HEAD"), cancellable = true)
    private void panda$open(class_356 button, CallbackInfo ci) {
        if (button.field_1054 == ACCOUNT_BUTTON) {
            field_1229.method_2928(new b(this));
            ci.cancel();
        } else if (button.field_1054 == MODS_BUTTON) {
            field_1229.method_2928(h.a(this));
            ci.cancel();
        }
    }
}
