package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

// Stand-in for Fabric Loader's FabricLoader: the loaded mods (from their fabric.mod.json) and the game's folders.
// The stand-in game builds it with the mods the launcher was given; entrypoint classes load through this class's loader.
public final class FabricLoader {
	private static FabricLoader instance;

	private final Path gameDir;
	private final Map<String, ModContainer> mods = new LinkedHashMap<>();
	private final Map<String, List<EntrypointContainer<?>>> entrypoints = new LinkedHashMap<>();

	// Not Fabric API: made once by the stand-in game, with each mod's fabric.mod.json
	public FabricLoader(Path gameDir, List<JsonObject> modJsons) {
		this.gameDir = gameDir;
		for (JsonObject json : modJsons) {
			ModContainer mod = new ModContainer(new ModMetadata(json));
			mods.put(mod.getMetadata().getId(), mod);
		}
		instance = this;
	}

	public static FabricLoader getInstance() {
		return instance;
	}

	public Path getGameDir() {
		return gameDir;
	}

	public Path getConfigDir() {
		Path dir = gameDir.resolve("config");
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return dir;
	}

	public boolean isModLoaded(String id) {
		return mods.containsKey(id);
	}

	public Optional<ModContainer> getModContainer(String id) {
		return Optional.ofNullable(mods.get(id));
	}

	public Collection<ModContainer> getAllMods() {
		return mods.values();
	}

	// Every mod's entrypoints under key, in mod order; each class is made once (the first time any key asks for it)
	@SuppressWarnings("unchecked")
	public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
		List<EntrypointContainer<?>> list = entrypoints.get(key);
		if (list == null) {
			list = new ArrayList<>();
			for (ModContainer mod : mods.values()) {
				JsonObject all = mod.getMetadata().json.getAsJsonObject("entrypoints");
				if (all == null || !all.has(key)) continue;
				for (JsonElement entry : all.getAsJsonArray(key)) {
					String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
					list.add(new EntrypointContainer<>(mod, instantiate(className)));
				}
			}
			entrypoints.put(key, list);
		}
		List<EntrypointContainer<T>> typed = new ArrayList<>();
		for (EntrypointContainer<?> container : list) {
			if (!type.isInstance(container.getEntrypoint())) {
				throw new IllegalStateException(container.getEntrypoint().getClass().getName() + " is not a " + type.getName());
			}
			typed.add((EntrypointContainer<T>) container);
		}
		return typed;
	}

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		return getEntrypointContainers(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
	}

	private final Map<String, Object> instances = new LinkedHashMap<>();

	private Object instantiate(String className) {
		return instances.computeIfAbsent(className, name -> {
			try {
				return Class.forName(name, true, FabricLoader.class.getClassLoader()).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create entrypoint " + name, e);
			}
		});
	}
}
