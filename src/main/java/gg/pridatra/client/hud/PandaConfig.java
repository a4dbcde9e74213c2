/*
 * Holds the client settings as a lazily loaded singleton that Gson serializes to pandaclient.json.
 * getInstance loads the file once. load parses it, copies an unreadable file aside, and falls back
 * to defaults. applyDefaults then replaces any top-level section left null by the JSON. Callers
 * change the public fields directly, register HUD modules through getOrCreateModule, and persist
 * by calling save, which writes a temp file and moves it over the real one.
 */
package gg.pridatra.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gg.pridatra.client.PandaClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent panda-client settings, stored as pandaclient.json in the Fabric
 * config directory. Gson reflection maps the public fields directly.
 */
public final class PandaConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pandaclient.json");
	/**
	 * Set on the first getInstance call with no synchronization, so concurrent first calls could
	 * each load the file.
	 */
	private static PandaConfig instance;

	public int version = 1;
	public Map<String, ModuleConfig> modules = new LinkedHashMap<>();
	public CrosshairConfig crosshair = new CrosshairConfig();
	public ZoomConfig zoom = new ZoomConfig();
	public ScoreboardConfig scoreboard = new ScoreboardConfig();

	public boolean snapping = true;
	public boolean sprintToggled = false;
	public boolean sneakToggled = false;

	public TweaksConfig tweaks = new TweaksConfig();

	public List<String> favorites = new ArrayList<>();

	public Map<String, List<String>> serverRules = new LinkedHashMap<>();

	public String discordAppId = "";
	public String spotifyClientId = "";

	public static final class ModuleConfig {
		public boolean enabled = true;
		public int anchor = 0;
		public float offsetX = 4f;
		public float offsetY = 4f;
		public float scale = 1.0f;
		public int textColor = 0xFFFFFFFF;
		public int accentColor = 0xFFB18CFF;
		public int backgroundColor = 0x66000000;
		public boolean background = true;
		public boolean shadow = true;
		public Map<String, Boolean> flags = new LinkedHashMap<>();

		/**
		 * Returns the fallback only when the flag is absent; a stored false is returned as false.
		 */
		public boolean getFlag(String id, boolean fallback) {
			Boolean val = flags.get(id);
			return val == null ? fallback : val;
		}
	}

	public static final class CrosshairConfig {
		public boolean enabled = false;
		public int style = 0;
		public int size = 5;
		public int gap = 2;
		public int thickness = 1;
		public int color = 0xFFFFFFFF;
		public boolean outline = true;
		public boolean dot = false;
		public boolean hideInThirdPerson = true;
	}

	public static final class ZoomConfig {
		public boolean enabled = true;
		public float factor = 4.0f;
		public boolean smooth = true;
		public boolean scrollToAdjust = true;
		public boolean cinematic = false;
		public float sensitivity = 0.5f;
	}

	public static final class ScoreboardConfig {
		public boolean enabled = false;
		public boolean visible = true;
		public float scale = 0.75f;
		public boolean hideNumbers = false;
	}

	public static final class TweaksConfig {
		public boolean freelook = true;
		public boolean freelookHold = true;
		public boolean freelookInvert = false;
		public boolean fullbright = false;
		public boolean noHurtCam = false;
		public boolean inventoryBlur = false;
		public int inventoryBlurStrength = 5;
		public boolean titleScreen = true;
		public boolean pauseButton = true;
		public boolean builtInServerRules = true;
		public boolean discord = true;
		public boolean discordServer = true;

		public boolean pet = true;
		public boolean petNoises = true;
		public boolean petBamboo = true;
		public String petName = "Mochi";
	}

	public static PandaConfig getInstance() {
		if (instance == null) {
			instance = load();
		}
		return instance;
	}

	private static PandaConfig load() {
		// A missing file yields defaults, and nothing is written until save is called.
		if (Files.exists(FILE)) {
			try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
				PandaConfig loaded = GSON.fromJson(reader, PandaConfig.class);
				// fromJson returns null for an empty file, which falls through to defaults without
				// making a backup.
				if (loaded != null) {
					return loaded.applyDefaults();
				}
			} catch (Exception e) {
				PandaClient.LOGGER.warn("Unreadable pandaclient.json, keeping a copy and using defaults", e);
				try {
					Files.copy(FILE, FILE.resolveSibling("pandaclient.json.broken"), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException ignored) {
					// nothing more we can do
				}
			}
		}
		return new PandaConfig().applyDefaults();
	}

	/**
	 * Gson builds the object through its no-arg constructor, so field initializers already cover
	 * keys missing from the JSON. An explicit null in the file still overwrites them, and these
	 * checks restore the sections and strings that code reads without null checks.
	 */
	private PandaConfig applyDefaults() {
		if (modules == null) {
			modules = new LinkedHashMap<>();
		}
		if (crosshair == null) {
			crosshair = new CrosshairConfig();
		}
		if (zoom == null) {
			zoom = new ZoomConfig();
		}
		if (scoreboard == null) {
			scoreboard = new ScoreboardConfig();
		}
		if (tweaks == null) {
			tweaks = new TweaksConfig();
		}
		if (tweaks.petName == null) {
			tweaks.petName = "Mochi";
		}
		if (favorites == null) {
			favorites = new ArrayList<>();
		}
		if (serverRules == null) {
			serverRules = new LinkedHashMap<>();
		}
		if (discordAppId == null) {
			discordAppId = "";
		}
		if (spotifyClientId == null) {
			spotifyClientId = "";
		}
		// Each module entry loaded from disk may lack flags, and getFlag would otherwise fail on a
		// null map.
		modules.values().forEach(module -> {
			if (module.flags == null) {
				module.flags = new LinkedHashMap<>();
			}
		});
		return this;
	}

	/**
	 * The defaults apply only the first time an id is seen. An existing entry is returned
	 * unchanged, so a saved module with offsetX 10 keeps 10 whatever defaultX is passed.
	 */
	public ModuleConfig getOrCreateModule(String id, int anchor, float defaultX, float defaultY, boolean enabledByDefault) {
		return modules.computeIfAbsent(id, key -> {
			ModuleConfig config = new ModuleConfig();
			config.anchor = anchor;
			config.offsetX = defaultX;
			config.offsetY = defaultY;
			config.enabled = enabledByDefault;
			return config;
		});
	}

	public void save() {
		try {
			// Creates the config directory if it is missing, so a fresh install can save.
			Files.createDirectories(FILE.getParent());
			Path tmp = FILE.resolveSibling("pandaclient.json.tmp");
			try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
				GSON.toJson(this, writer);
			}
			// Because the JSON goes to a temp file first, a crash mid-write leaves the previous
			// pandaclient.json intact. Any IOException here, including a filesystem that cannot
			// move atomically, is logged and the old file is kept.
			Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			PandaClient.LOGGER.error("Could not save pandaclient.json", e);
		}
	}
}
