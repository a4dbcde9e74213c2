package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;

// Stand-in for Fabric Loader's CustomValue: one value of fabric.mod.json's "custom" block.
public final class CustomValue {
	private final JsonElement value;

	public CustomValue(JsonElement value) {
		this.value = value;
	}

	// throws when the value is not a string, as Fabric's does
	public String getAsString() {
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
			throw new ClassCastException("Custom value is not a string: " + value);
		}
		return value.getAsString();
	}
}
