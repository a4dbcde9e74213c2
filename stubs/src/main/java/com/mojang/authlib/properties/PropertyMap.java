package com.mojang.authlib.properties;

import com.google.common.collect.ForwardingMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

// Stand-in for authlib's PropertyMap: a profile's properties by name, fixed once built.
public final class PropertyMap extends ForwardingMultimap<String, Property> {
	private final Multimap<String, Property> properties;

	public PropertyMap(Multimap<String, Property> properties) {
		this.properties = ImmutableMultimap.copyOf(properties);
	}

	@Override
	protected Multimap<String, Property> delegate() {
		return properties;
	}
}
