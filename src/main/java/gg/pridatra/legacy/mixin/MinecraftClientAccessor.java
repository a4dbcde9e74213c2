/*
 * Mixin accessor that lets other code replace the value of field_3808 on class_1600 through a
 * generated setter.
 */
package gg.pridatra.legacy.mixin;

import net.minecraft.class_1600;
import net.minecraft.class_355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1600.class)
public interface MinecraftClientAccessor {

    @Mutable
    @Accessor("field_3808")
    void panda$setSession(class_355 session);
}
