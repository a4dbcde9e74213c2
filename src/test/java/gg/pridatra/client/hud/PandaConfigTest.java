package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gg.pridatra.client.StandInGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config/pandaclient.json: read at start, written back on quit, a broken one kept aside. */
class PandaConfigTest {

    /**
     * JUnit gives each test its own directory, so no config carries over between tests.
     */
    @TempDir
    Path dir;

    private Path writeConfig(String json) throws IOException {
        Path file = dir.resolve("config/pandaclient.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return file;
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void settingsAreReadBackAndSavedOnQuit() throws IOException {
        Path file = writeConfig("{\"zoom\": {\"factor\": 6.5}, \"favorites\": [\"fps\"]}");
        // Quitting at once means the file is read at start and rewritten at quit, with nothing
        // changed in between.
        StandInGame.run(dir, List.of(), "quit");
        JsonObject saved = read(file);
        assertEquals(6.5, saved.getAsJsonObject("zoom").get("factor").getAsDouble());
        assertEquals("fps", saved.getAsJsonArray("favorites").get(0).getAsString());
        // The file named no modules, yet all 20 are written with their defaults.
        assertEquals(20, saved.getAsJsonObject("modules").size());
    }

    @Test
    void aBrokenFileIsKeptAsideAndDefaultsAreUsed() throws IOException {
        Path file = writeConfig("{\"zoom\": ");
        String out = StandInGame.run(dir, List.of(), "quit");
        assertTrue(out.contains("Unreadable pandaclient.json"), out);
        // The unreadable text is kept aside unchanged, and the main file is rewritten with
        // defaults, among them a zoom factor of 4.0.
        assertEquals("{\"zoom\": ", Files.readString(dir.resolve("config/pandaclient.json.broken")));
        assertEquals(4.0, read(file).getAsJsonObject("zoom").get("factor").getAsDouble());
    }
}
