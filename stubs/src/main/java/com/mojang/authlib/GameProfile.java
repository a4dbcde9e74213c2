package com.mojang.authlib;

import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

// Stand-in for authlib's GameProfile: a player's id, name and signed properties (the "textures" one carries skin and cape).
public record GameProfile(UUID id, String name, PropertyMap properties) {
	public GameProfile(UUID id, String name) {
		this(id, name, new PropertyMap(com.google.common.collect.ImmutableMultimap.of()));
	}
}
