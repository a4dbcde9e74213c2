/*
 * Rebuilds the client's login state from a login request: it parses the UUID, builds a new
 * class_320, gets a UserApiService from the access token, then pushes the session, that service
 * and every object built from them into the client through accessor setters. The profile and
 * user-property lookups run asynchronously on class_156.method_55473(), so the switch returns
 * without waiting for the network. The service is resolved before any dependent is built, so each
 * dependent gets the same instance.
 */
package gg.pridatra.client.hud;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import gg.pridatra.client.PandaClient;
import gg.pridatra.client.mixin.MinecraftClientAccessor;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_5520;
import net.minecraft.class_7569;
import net.minecraft.class_7574;
import net.minecraft.class_7853;

/**
 * Hot account switch. Swaps everything that derives from the session, not just
 * the field: authlib UserApiService, game/user property futures, social
 * interactions, profile keys and abuse-report context.
 */
public final class AccountSwitcher {
	public static void switchAccount(class_310 client, SpotifyAccounts.LoginRequest login) {
		String undashed = login.uuid.replace("-", "");
		// Once the dashes are removed the string must hold 32 hex digits: the first 16 become the
		// high bits and the rest the low bits. parseUnsignedLong accepts halves above
		// Long.MAX_VALUE, so "ffffffffffffffff" yields -1. Shorter input throws from substring
		// before any client state changes.
		UUID uuid = new UUID(Long.parseUnsignedLong(undashed.substring(0, 16), 16), Long.parseUnsignedLong(undashed.substring(16), 16));
		class_320 session = new class_320(
			login.username,
			uuid,
			login.accessToken,
			Optional.ofNullable(login.xuid).filter(value -> !value.isEmpty()),
			Optional.ofNullable(login.clientId).filter(value -> !value.isEmpty())
		);
		UserApiService userApiService;
		try {
			userApiService = new YggdrasilAuthenticationService(client.method_1487()).createUserApiService(login.accessToken);
		} catch (RuntimeException e) {
			PandaClient.LOGGER.warn("Account services unavailable for {}", login.username, e);
			userApiService = UserApiService.OFFLINE;
		}

		MinecraftClientAccessor access = (MinecraftClientAccessor) client;
		access.panda$setSession(session);
		access.panda$setUserApiService(userApiService);
		// The lambda below needs an effectively final copy, because userApiService is assigned in
		// two branches.
		UserApiService finalUserApiService = userApiService;
		access.panda$setGameProfileFuture(
			CompletableFuture.supplyAsync(
				() -> client.method_73361().comp_837().fetchProfile(uuid, true),
				class_156.method_55473()
			)
		);
		access.panda$setUserPropertiesFuture(
			CompletableFuture.supplyAsync(() -> {
				try {
					return finalUserApiService.fetchProperties();
				} catch (Exception e) {
					return UserApiService.OFFLINE_PROPERTIES;
				}
			}, class_156.method_55473())
		);
		access.panda$setSocialInteractionsManager(new class_5520(client, userApiService));
		access.panda$setProfileKeys(class_7853.method_46532(userApiService, session, client.field_1697.toPath()));
		access.panda$setAbuseReportContext(class_7574.method_44599(class_7569.method_44586(), userApiService));
		PandaClient.LOGGER.info("Switched account to {}", login.username);
	}
}
