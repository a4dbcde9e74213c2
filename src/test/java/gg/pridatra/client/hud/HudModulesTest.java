package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.pridatra.client.StandInGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD modules in a world, drawn through ModuleManager as the HUD layer calls it. */
class HudModulesTest {

    /**
     * JUnit fills this per test, so every test gets its own game folder. Within one test, runs
     * share it.
     */
    @TempDir
    Path dir;

    private void writeConfig(String json) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/pandaclient.json"), json);
    }

    private static void assertDrawn(String out, String text) {
        assertTrue(out.contains("[draw] text \"" + text + "\""), text + " not drawn in:\n" + out);
    }

    @Test
    void everyModuleShowsAValueFromTheGame() throws IOException {
        StringBuilder modules = new StringBuilder();
        // Builds {"fps":{"enabled":true},"ping":...} for 16 ids; only the first has no leading
        // comma.
        for (String id : "fps ping coords cps keystrokes armor potions direction server memory speed reach combo items day pack".split(" ")) {
            modules.append(modules.isEmpty() ? "" : ",").append('"').append(id).append("\":{\"enabled\":true}");
        }
        writeConfig("{\"modules\":{" + modules + "}}");
        String out = StandInGame.run(dir, List.of(),
                "server join play.example.net 42", "pack add file/Faithful Faithful", "tick 5",
                "effect haste 75 2", "armor diamond_helmet", "give golden_apple 3",
                "time 30000", "key hold forward", "player move 0.5 0 0", "attack zombie", "frame 20",
                "mouse click", "tick 5", "frame", "quit");
        // The digit pattern rejects "0 FPS", so frames must really have been counted.
        assertTrue(Pattern.compile("\\[draw] text \"[1-9]\\d* FPS\"").matcher(out).find(), out);
        assertDrawn(out, "42 ms");
        assertDrawn(out, "X 1  Y -60  Z 1");
        assertDrawn(out, "South (+Z)");
        assertDrawn(out, "1 | 0 CPS");
        assertDrawn(out, "1 CPS");
        assertTrue(out.contains("[draw] item 1 minecraft:diamond_helmet"), out);
        assertDrawn(out, "363");
        assertDrawn(out, "Haste III");
        // Level 2 is drawn as III because effect levels count from 0.
        assertDrawn(out, "1:14");
        assertDrawn(out, "180");
        assertDrawn(out, "play.example.net");
        assertTrue(Pattern.compile("\\[draw] text \"\\d+ / \\d+ MB\"").matcher(out).find(), out);
        // At least one digit from 1 to 9 is required, so "0.00 m/s" does not pass.
        assertTrue(Pattern.compile("\\[draw] text \"[\\d.]*[1-9][\\d.]* m/s\"").matcher(out).find(), out);
        assertTrue(Pattern.compile("\\[draw] text \"[\\d.]+ blocks\"").matcher(out).find(), out);
        assertDrawn(out, "1 Combo");
        assertTrue(out.contains("[draw] item 3 minecraft:golden_apple"), out);
        // time 30000 is one full day of 24000 ticks plus 6000. Tick 6000 of a day is noon, hence
        // day 2 at 12:00.
        assertDrawn(out, "Day 2  12:00");
        assertDrawn(out, "Faithful");
    }

    @Test
    void appearanceAndContentOptionsChangeWhatIsDrawn() throws IOException {
        // textColor -65536 is 0xFFFF0000, opaque red, which the draw line prints as #FFFF0000.
        writeConfig("{\"modules\":{\"fps\":{\"enabled\":true,\"scale\":2.0,\"background\":false,\"shadow\":false,"
                + "\"textColor\":-65536,\"flags\":{\"frametime\":false,\"lows\":false}}}}");
        String out = StandInGame.run(dir, List.of(), "world enter", "tick 5", "frame", "quit");
        // scaled twice from its anchor at 4,4: the text inset of 3 becomes 6; red, no shadow, no stats line
        assertTrue(out.contains("FPS\" at 10,10 #FFFF0000 scale 2\n"), out);
        assertFalse(out.contains(" ms"), out);
        // With the background off, nothing is filled at the module's anchor 4,4.
        assertFalse(out.contains("[draw] fill 4,4"), out);
    }

    @Test
    void hudOffAndConflictingModsTurnModulesOff() throws IOException {
        // A mod folder declaring id armorhud counts as a conflicting mod, so Panda's armor module
        // starts disabled.
        Files.createDirectories(dir.resolve("mods/armorhud"));
        Files.writeString(dir.resolve("mods/armorhud/fabric.mod.json"), "{\"id\":\"armorhud\",\"name\":\"Armor HUD\",\"version\":\"1\"}");
        String out = StandInGame.run(dir, List.of(), "world enter", "armor diamond_helmet", "tick 5", "frame", "quit");
        assertTrue(out.contains("Armor HUD provides armor; Panda's version starts disabled"), out);
        assertFalse(out.contains("diamond_helmet at"), out);
        assertDrawn(out, "X 0  Y -60  Z 0");

        // Same folder and config, but panda.hud.off hides every module, including the coordinates
        // drawn above.
        String off = StandInGame.run(dir, List.of("-Dpanda.hud.off=true"), "world enter", "tick 5", "frame", "quit");
        assertFalse(off.contains("X 0  Y -60  Z 0"), off);
        assertFalse(off.contains("FPS\""), off);
    }
}
