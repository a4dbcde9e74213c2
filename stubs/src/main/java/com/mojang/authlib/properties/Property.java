package com.mojang.authlib.properties;

// Stand-in for authlib's Property: a named value, with Mojang's signature when it comes signed (null: unsigned).
public record Property(String name, String value, String signature) {
	public Property(String name, String value) {
		this(name, value, null);
	}
}
