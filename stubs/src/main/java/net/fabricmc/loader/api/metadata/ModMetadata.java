package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;

// Stand-in for Fabric Loader's ModMetadata: read from the mod's fabric.mod.json.
public final class ModMetadata {
	// Not Fabric API: the parsed fabric.mod.json
	public final JsonObject json;

	public ModMetadata(JsonObject json) {
		this.json = json;
	}

	public String getId() {
		return json.get("id").getAsString();
	}

	// the name, or the id when the file gives none
	public String getName() {
		return json.has("name") ? json.get("name").getAsString() : getId();
	}

	public String getFriendlyVersion() {
		return json.has("version") ? json.get("version").getAsString() : "";
	}

	public boolean containsCustomValue(String key) {
		return json.has("custom") && json.getAsJsonObject("custom").has(key);
	}

	// null when absent
	public CustomValue getCustomValue(String key) {
		if (!containsCustomValue(key)) return null;
		return new CustomValue(json.getAsJsonObject("custom").get(key));
	}
}
