package gg.pridatra.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gg.pridatra.client.PandaClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persisted cosmetic selection: one hat and one back item, plus a visibility
 * toggle.
 */
public final class CosmeticsConfig {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pandaclient-cosmetics.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static CosmeticsConfig instance;

    /** Master toggle so cosmetics can be hidden without losing the selection. */
    public boolean visible = true;
    /** Equipped hat id, or null for none. */
    public String hat;
    /** Equipped back-item id, or null for none. */
    public String back;

    public static CosmeticsConfig load() {
        if (instance == null) {
            CosmeticsConfig loaded = null;
            try {
                if (Files.isRegularFile(FILE)) {
                    loaded = GSON.fromJson(Files.readString(FILE, StandardCharsets.UTF_8), CosmeticsConfig.class);
                }
            } catch (IOException | RuntimeException e) {
                PandaClient.LOGGER.warn("Could not read cosmetics", e);
            }
            instance = loaded != null ? loaded : new CosmeticsConfig();
        }
        return instance;
    }

    /** The currently-equipped cosmetic for a slot, or null if empty. */
    public final Cosmetic getCosmetic(Cosmetic.CosmeticSlot slot) {
        return Cosmetic.byId(slot == Cosmetic.CosmeticSlot.HAT ? hat : back);
    }

    public final void save() {
        try {
            final Path tmp = FILE.resolveSibling("pandaclient-cosmetics.json.tmp");
            Files.writeString(tmp, GSON.toJson(this), StandardCharsets.UTF_8);
            Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            PandaClient.LOGGER.warn("Could not save cosmetics", e);
        }
    }
}
