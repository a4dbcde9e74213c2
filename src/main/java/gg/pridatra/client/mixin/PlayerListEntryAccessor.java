/*
 * Exposes class_640's static method_52803 and a setter for its field_45607, so callers can build
 * that Supplier from a GameProfile and swap it in.
 */
package gg.pridatra.client.mixin;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_640.class)
public interface PlayerListEntryAccessor {
    @Invoker("method_52803")
    static Supplier<?> panda$textures(GameProfile profile) {
        // Mixin replaces this body with the real call, so the throw only runs when the invoker was
        // never applied.
        throw new AssertionError();
    }

    @Mutable
    @Accessor("field_45607")
    void panda$setTextures(Supplier<?> textures);
}
