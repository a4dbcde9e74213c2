package gg.pridatra.client.mixin;

import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Fullbright writes the gamma past the slider's range, which setValue refuses.
@Mixin(class_7172.class)
public interface SimpleOptionAccessor {
    @Accessor("field_37868")
    void panda$setValue(Object value);
}
