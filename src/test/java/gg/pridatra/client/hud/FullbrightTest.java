package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.pridatra.client.StandInGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fullbright: the stand-in game prints the gamma each world frame is lit with ("[light] gamma"). In the Panda menu
 * (427x240 GUI pixels) the Visual tab is at (60, 128) and the Fullbright row's toggle at (390, 89).
 */
class FullbrightTest {

    @Test
    void fullbrightLightsTheWorldFullyAndGivesThePlayersBrightnessBack(@TempDir Path dir) {
        String out = StandInGame.run(dir, List.of(),
            "world enter", "tick", "frame", "key press menu", "tick", "frame", "mouse click 60 128", "frame",
            "mouse click 390 89", "tick", "frame", "mouse click 390 89", "tick", "frame", "quit");
        // One gamma per world frame. Three at 0.50 before the toggle, 16.00 while on, then 0.50
        // again, so the player's own brightness comes back.
        assertEquals(List.of("0.50", "0.50", "0.50", "16.00", "0.50"), gammas(out), out);
    }

    @Test
    void aServerWhoseRulesListFullbrightKeepsItOff(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        // The rule for dark.example.net also covers play.dark.example.net but not mc.example.net.
        // The singleplayer world and mc.example.net stay at 16.00.
        Files.writeString(dir.resolve("config/pandaclient.json"),
            "{\"tweaks\": {\"fullbright\": true}, \"serverRules\": {\"dark.example.net\": [\"fullbright\"]}}");
        String out = StandInGame.run(dir, List.of(),
            "world enter", "tick", "frame", "world leave",
            "server join play.dark.example.net", "tick", "frame", "server leave",
            "server join mc.example.net", "tick", "frame", "quit");
        assertEquals(List.of("16.00", "0.50", "16.00"), gammas(out), out);
        assertTrue(out.contains("[chat] [Panda] Fullbright is turned off on this server."), out);
    }

    private static List<String> gammas(String out) {
        // substring(14) drops "[light] gamma " (14 characters), leaving the value as printed.
        return out.lines().filter(line -> line.startsWith("[light] gamma ")).map(line -> line.substring(14)).toList();
    }
}
