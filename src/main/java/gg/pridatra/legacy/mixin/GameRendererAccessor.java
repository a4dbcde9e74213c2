/*
 * Exposes class_524's method_9778 as panda$loadShader, which is callable by casting a class_524
 * instance to this interface.
 */
package gg.pridatra.legacy.mixin;

import net.minecraft.class_1653;
import net.minecraft.class_524;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_524.class)
public interface GameRendererAccessor {

    @Invoker("method_9778")
    void panda$loadShader(class_1653 shader);
}
