/*
 * Exposes generated setters for several class_310 fields so that other code can replace them at
 * runtime. Mixin supplies the implementations, and callers reach them by casting the client
 * instance to this interface. @Mutable lets a setter write a field declared final. The field_39492
 * setter lacks it, so it can only be used if that field is not final.
 */
package gg.pridatra.client.mixin;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_5520;
import net.minecraft.class_7574;
import net.minecraft.class_7853;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftClientAccessor {
    @Mutable
    @Accessor("field_1726")
    void panda$setSession(class_320 session);

    @Mutable
    @Accessor("field_45899")
    void panda$setGameProfileFuture(CompletableFuture<ProfileResult> gameProfileFuture);

    @Mutable
    @Accessor("field_26902")
    void panda$setUserApiService(UserApiService userApiService);

    @Mutable
    @Accessor("field_47680")
    void panda$setUserPropertiesFuture(CompletableFuture<UserApiService.UserProperties> userPropertiesFuture);

    @Mutable
    @Accessor("field_26842")
    void panda$setSocialInteractionsManager(class_5520 socialInteractionsManager);

    @Mutable
    @Accessor("field_39068")
    void panda$setProfileKeys(class_7853 profileKeys);

    @Accessor("field_39492")
    void panda$setAbuseReportContext(class_7574 abuseReportContext);
}
