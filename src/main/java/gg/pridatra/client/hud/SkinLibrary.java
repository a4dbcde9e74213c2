/*
 * Keeps a newest-first list of saved skin PNGs on disk, with at most MAX_SKINS added through add.
 * getInstance builds one shared instance on first use and loads index.json into entries. add
 * writes the PNG under a random id, lists it first and then rewrites the index. readBytes reads a
 * PNG back for an entry. The entries list is what the program works from; save writes the whole
 * list out, so a caller that edits entries directly must call save to keep the change.
 */
package gg.pridatra.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import gg.pridatra.client.PandaClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Saved skins: one PNG file each in config/pandaclient-skins, listed newest first in its index.json.
 */
public final class SkinLibrary {

    /**
     * Only add checks this limit; load keeps every valid entry it reads, however many there are.
     */
    public static final int MAX_SKINS = 24;

    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("pandaclient-skins");
    private static final Path INDEX = DIR.resolve("index.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static SkinLibrary instance;

    /** Newest first. */
    public final List<SkinEntry> entries = new ArrayList<>();

    public static final class SkinEntry {
        /** Names the PNG file and keys the texture cache. */
        public String id;
        public String name;
        public boolean slim;
        /** The texture URL once the skin has been on the account, or null. */
        public String remote;

        public Path file() {
            return DIR.resolve(id + ".png");
        }
    }

    /**
     * Unsynchronized lazy creation: the first caller creates and loads the instance. An unreadable
     * index only logs a warning and leaves the list empty, so this never throws for a bad file.
     */
    public static SkinLibrary getInstance() {
        if (instance == null) {
            instance = new SkinLibrary();
            instance.load();
        }
        return instance;
    }

    /** The saved skin that was worn from this URL, or null. */
    public SkinEntry find(String url) {
        // A null url matches nothing, even entries whose remote is null, so find(null) returns
        // null.
        for (SkinEntry entry : entries) {
            if (url != null && url.equals(entry.remote)) {
                return entry;
            }
        }
        return null;
    }

    /** Saves the PNG and lists it first; refuses once the library is full. */
    public SkinEntry add(byte[] png, String name, boolean slim, String remote) {
        if (entries.size() >= MAX_SKINS) {
            throw new IllegalStateException("The library holds " + MAX_SKINS + " skins. Delete one to add more.");
        }
        SkinEntry entry = new SkinEntry();
        // A UUID has 32 hex digits once its dashes are removed; the first 16 become the id, which
        // names the PNG file.
        entry.id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // Drops a ".png" ending in any letter case, so "Steve.PNG" becomes "Steve" and "Steve"
        // stays as it is.
        entry.name = name.toLowerCase(Locale.ROOT).endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        entry.slim = slim;
        entry.remote = remote;
        try {
            Files.createDirectories(DIR);
            // The PNG is written before the entry is listed, so a failed write throws and leaves
            // entries and the index untouched.
            Files.write(entry.file(), png);
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't save " + entry.name + ".", e);
        }
        // Inserting at index 0 keeps the newest-first order that the entries field promises.
        entries.add(0, entry);
        save();
        return entry;
    }

    /** The saved PNG, or null when its file is gone. */
    public byte[] readBytes(SkinEntry entry) {
        try {
            // Any IOException, a missing file included, turns into null instead of an exception.
            return Files.readAllBytes(entry.file());
        } catch (IOException e) {
            return null;
        }
    }

    public void save() {
        try {
            Files.createDirectories(DIR);
            // Writing a temp file and moving it over index.json with ATOMIC_MOVE means an
            // interrupted write leaves the old index whole. Failures are only logged, so entries
            // in memory can be ahead of the file.
            final Path tmp = DIR.resolve("index.json.tmp");
            Files.writeString(tmp, GSON.toJson(entries), StandardCharsets.UTF_8);
            Files.move(tmp, INDEX, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            PandaClient.LOGGER.warn("Could not save the skin library", e);
        }
    }

    private void load() {
        try {
            if (Files.isRegularFile(INDEX)) {
                List<SkinEntry> saved = GSON.fromJson(Files.readString(INDEX, StandardCharsets.UTF_8),
                        new TypeToken<List<SkinEntry>>() { }.getType());
                if (saved != null) {
                    for (SkinEntry entry : saved) {
                        // Entries with no id or no name are skipped. A missing remote stays null,
                        // and a missing slim keeps the field's false default.
                        if (entry != null && entry.id != null && entry.name != null) {
                            entries.add(entry);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            PandaClient.LOGGER.warn("Could not read the skin library", e);
        }
    }
}
