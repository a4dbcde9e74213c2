package com.mojang.authlib.minecraft;

import java.util.Set;

import com.mojang.authlib.exceptions.AuthenticationException;

// Stand-in for authlib's UserApiService: what the signed-in account may do (chat, multiplayer, realms).
public interface UserApiService {
	UserProperties OFFLINE_PROPERTIES = new UserProperties(Set.of());

	// An offline session: no services, nothing allowed beyond singleplayer.
	UserApiService OFFLINE = () -> OFFLINE_PROPERTIES;

	UserProperties fetchProperties() throws AuthenticationException;

	// The privileges the account holds, e.g. "onlineChat", "multiplayerServer", "multiplayerRealms".
	record UserProperties(Set<String> privileges) {
	}
}
