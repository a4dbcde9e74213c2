package com.mojang.authlib.minecraft;

import java.util.UUID;

import com.mojang.authlib.yggdrasil.ProfileResult;

// Stand-in for authlib's MinecraftSessionService: looks up a player's profile (with its textures) by id.
public interface MinecraftSessionService {
	// null when there is no such profile or the service cannot be reached
	ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}
