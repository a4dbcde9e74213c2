package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

/**
 * The Panda menu, its settings rows, favourites, the HUD editor and the linked mods, clicked through in the stand-in
 * game. The window is 427x240 GUI pixels; the points clicked are those the menu draws there:
 * sidebar tabs at x 60 (All y 53, Favorites 68, Combat 98, Visual 128), linked mods from y 177 (label x 60, settings
 * icon x 110); list rows 28 px apart from y 47 (toggle x 390, heart x 350, the row itself x 200); in an entry's
 * settings the rows are 22 px apart from y 63 (choice button x 350, slider track x 282 to 402, toggle x 390, text field
 * x 340); Edit HUD (170, 213) and Done (360, 213) in the footer.
 */
class MenuScreenTest {

    @Test
    void menuOpensFromRightShiftPauseMenuModMenuAndTitle(@TempDir Path dir) {
        // Every screen change adds one entry to the list checked below, starting with the title
        // screen shown at start.
        String out = StandInGame.run(dir, List.of(),
            "frame", "mouse click 80 108", "key press escape",
            "world enter", "key press menu", "tick", "key press escape",
            "open pause", "mouse click 20 15", "key press escape",
            "open modmenu pandaclient", "quit");
        // Escape goes back to what was open before: the title, no screen in a world, or the pause
        // menu (class_433).
        assertEquals(List.of("TitleScreen", "MenuScreen", "TitleScreen", "none", "MenuScreen", "none",
            "class_433", "MenuScreen", "class_433", "MenuScreen"), screens(out), out);
        assertFalse(out.contains("LINKED MODS"), "no linked mod is loaded: " + out);
    }

    @Test
    void settingRowsChangeTheConfigOnClose(@TempDir Path dir) throws IOException {
        // 390,58 is the first list row's toggle. In the crosshair settings, 350,74 is the first
        // row's choice button, 342,96 the middle of the second row's slider and 390,162 the fifth
        // row's toggle. The five backspaces clear the default name "Mochi".
        String out = StandInGame.run(dir, List.of(),
            "world enter", "key press menu", "tick", "frame",
            // FPS off in the list
            "mouse click 390 58", "frame",
            // crosshair: choice, slider, toggle, then a colour further down
            "mouse click 60 98", "frame", "mouse scroll -1", "frame", "mouse click 200 180", "frame",
            "mouse click 350 74", "mouse click 342 96", "mouse click 390 162", "frame",
            "mouse scroll -3", "frame", "mouse click 313 187",
            // the pet's name emptied
            "mouse click 60 128", "frame", "mouse click 200 110", "frame", "mouse click 340 74",
            "key press backspace", "key press backspace", "key press backspace", "key press backspace", "key press backspace",
            "frame", "mouse click 360 213", "frame", "quit");
        String afterToggle = out.substring(out.indexOf("> mouse click 390 58"));
        // This checks that FPS was drawn before the click, so its absence afterwards comes from
        // the toggle.
        assertTrue(out.substring(0, out.indexOf("> mouse click 390 58")).contains("[draw] text \"0 FPS\""), out);
        assertFalse(afterToggle.contains("[draw] text \"0 FPS\""), "FPS is off from the next frame: " + out);
        // an empty name: the pet has no name tag, as Pet.getDisplayName handles it
        String lastFrame = out.substring(out.lastIndexOf("> frame"));
        assertTrue(lastFrame.contains("[world] model entity_cutout(pandaclient:textures/entity/pet"), out);
        assertFalse(lastFrame.contains("[world] label"), out);

        // The file is read after quit, because the config is written back when the game quits.
        JsonObject config = config(dir);
        JsonObject crosshair = config.getAsJsonObject("crosshair");
        assertEquals(1, crosshair.get("style").getAsInt(), out);
        assertEquals(7, crosshair.get("size").getAsInt(), out);
        assertFalse(crosshair.get("outline").getAsBoolean(), out);
        // The colour is stored as the palette's value, not as its index.
        assertEquals(DrawUtil.PALETTE[4], crosshair.get("color").getAsInt(), out);
        // The empty name is saved as it is, not replaced by the default.
        assertEquals("", config.getAsJsonObject("tweaks").get("petName").getAsString(), out);
        assertFalse(config.getAsJsonObject("modules").getAsJsonObject("fps").get("enabled").getAsBoolean(), out);
    }

    @Test
    void favoritesComeFirstAndPersist(@TempDir Path dir) throws IOException {
        // the heart on the Coordinates row; a heart on a row marks it without opening the row's settings
        String first = StandInGame.run(dir, List.of(), "open modmenu pandaclient", "frame", "mouse click 350 116", "frame",
            "key press escape", "quit");
        // Opening the row's settings would show "< Back"; the heart must not open them.
        assertFalse(first.contains("< Back"), first);
        // Favourites are saved as a list of module ids.
        assertEquals("[\"coords\"]", config(dir).getAsJsonArray("favorites").toString(), first);

        // The second run reads the file that the first run saved.
        String second = StandInGame.run(dir, List.of(), "open modmenu pandaclient", "frame", "mouse click 60 68", "frame", "quit");
        String all = second.substring(second.indexOf("> frame"), second.indexOf("> mouse click 60 68"));
        // 139,51 is where the first row's label is drawn, so Coordinates leads the All list as
        // well as the Favorites list.
        assertTrue(all.contains("[draw] text \"Coordinates\" at 139,51"), second);
        String favorites = second.substring(second.lastIndexOf("> frame"));
        assertTrue(favorites.contains("[draw] text \"Coordinates\" at 139,51"), second);
        assertFalse(favorites.contains("[draw] text \"FPS\""), second);
    }

    @Test
    void hudEditorDragsSnapsScalesNudgesResetsAndSaves(@TempDir Path dir) throws IOException {
        // FPS is grabbed at 10,10, inside its box, and moved by 188,50. Scroll 1 scales it to
        // 1.05x, a right click resets the scale and key 262 is the right arrow. 213,219 switches
        // snapping off, and 300,219 leaves the editor.
        String out = StandInGame.run(dir, List.of(),
            "world enter", "key press menu", "tick", "frame", "mouse click 170 213", "frame",
            // FPS (4,4 to 40,19) dragged near the centre: it snaps to it and a guide shows
            "mouse move 10 10", "frame", "mouse down", "mouse move 198 60", "frame", "mouse up",
            "frame", "mouse scroll 1", "frame", "mouse click right", "frame", "key press 262",
            // snapping off: Ping lands where it is dropped, with no guide
            "mouse click 213 219", "mouse move 10 40", "frame", "mouse down", "mouse move 198 101", "frame", "mouse up",
            "mouse click 300 219", "key press escape", "frame", "quit");
        assertTrue(out.contains("[screen] gg.pridatra.client.hud.HudEditorScreen"), out);
        String snapped = between(out, "> mouse move 198 60", "> mouse up");
        // 213 is the middle of the 427-pixel-wide window; the guide runs from the top to the
        // bottom.
        assertTrue(snapped.contains("[draw] fill 213,0 to 214,240 #FF9B7BFF"), out);
        assertTrue(guides(snapped), out);
        assertTrue(between(out, "> mouse scroll 1", "> mouse click right").contains("FPS  1.05x"), out);
        String unsnapped = between(out, "> mouse move 198 101", "> mouse up");
        assertTrue(unsnapped.contains("Snapping: off"), out);
        assertFalse(guides(unsnapped), out);

        JsonObject modules = config(dir).getAsJsonObject("modules");
        JsonObject fps = modules.getAsJsonObject("fps");
        // Anchor 1 is column 1, row 0: the middle third along the top.
        assertEquals(1, fps.get("anchor").getAsInt(), "top centre: " + out);
        assertEquals(1.0, fps.get("scale").getAsDouble(), "right-click reset the scale: " + out);
        JsonObject ping = modules.getAsJsonObject("ping");
        // Anchor 4 is the middle third both ways, where 198,101 falls: x 142 to 285, y 80 to 160.
        assertEquals(4, ping.get("anchor").getAsInt(), out);
        assertFalse(config(dir).get("snapping").getAsBoolean(), out);
        // the HUD draws FPS where it was put
        assertTrue(between(out, "> mouse click right", "> key press 262").contains("[draw] text \"0 FPS\" at 199,58 #FFFFFFFF shadow\n"), out);
        // the arrow key nudged it one pixel, and the HUD draws it there
        assertTrue(out.substring(out.lastIndexOf("> frame")).contains("[draw] text \"0 FPS\" at 200,58"), out);
    }

    @Test
    void resetLayoutPutsModulesBack(@TempDir Path dir) throws IOException {
        Path config = dir.resolve("config/pandaclient.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"modules\": {\"fps\": {\"anchor\": 8, \"offsetX\": -30, \"offsetY\": -30, \"scale\": 2.0}}}");
        // 120,219 resets the layout and 300,219 goes back to the menu.
        String out = StandInGame.run(dir, List.of(), "world enter", "key press menu", "tick", "frame",
            "mouse click 170 213", "frame", "mouse click 120 219", "mouse click 300 219",
            // back in the menu, its switch drives the new FPS module
            "frame", "mouse click 390 58", "key press escape", "frame", "quit");
        JsonObject fps = config(dir).getAsJsonObject("modules").getAsJsonObject("fps");
        assertEquals(0, fps.get("anchor").getAsInt(), out);
        assertEquals(1.0, fps.get("scale").getAsDouble(), out);
        assertFalse(fps.get("enabled").getAsBoolean(), out);
        // The last frame is drawn after the switch, so no FPS text may be in it.
        assertFalse(out.substring(out.lastIndexOf("> frame")).contains("FPS"), out);
    }

    @Test
    void linkedModOpensItsScreenAndItsSettingsThroughModMenu(@TempDir Path dir) {
        // The label at 60,177 opens the mod's screen directly; the settings icon at 110,177 goes
        // through Mod Menu.
        String out = StandInGame.run(dir, List.of("-Dpanda.mods=iris"),
            "world enter", "key press menu", "tick", "frame", "mouse click 60 177", "key press escape",
            "frame", "mouse click 110 177", "quit");
        assertTrue(out.contains("[draw] text \"Shaders\""), out);
        // Escape from the mod's screen goes back to the Panda menu.
        assertEquals(List.of("TitleScreen", "none", "MenuScreen", "ShaderPackScreen", "MenuScreen", "ShaderPackScreen"),
            screens(out), out);
        assertFalse(between(out, "> mouse click 60 177", "> key press escape").contains("Mod Menu"), out);
        assertTrue(out.substring(out.indexOf("> mouse click 110 177")).contains("[iris] settings screen asked for through Mod Menu"), out);
    }

    @Test
    void brokenLinksAndOtherModsFeaturesAreShown(@TempDir Path dir) throws IOException {
        // sodium without its classes: the link fails; Zoomify and CPS Display provide Panda features
        mod(dir, "sodium", "Sodium");
        mod(dir, "zoomify", "Zoomify");
        mod(dir, "cpsdisplay", "CPS Display");
        String out = StandInGame.run(dir, List.of(), "open modmenu pandaclient", "frame",
            "mouse click 60 177", "frame", "mouse click 110 177", "frame",
            "mouse click 60 128", "frame", "mouse click 60 98", "frame", "mouse click 390 58", "key press escape", "quit");
        // The failed links open no screen; only their messages are shown.
        assertEquals(List.of("TitleScreen", "MenuScreen", "TitleScreen"), screens(out), out);
        assertTrue(between(out, "> mouse click 60 177", "> mouse click 110").contains("\"Could not open Video Settings.\""), out);
        assertTrue(between(out, "> mouse click 110 177", "> mouse click 60 128").contains("\"No settings for Video Settings.\""), out);
        // the feature another mod provides: Zoom off with a note; CPS off until switched on, which is remembered
        String visual = between(out, "> mouse click 60 128", "> mouse click 60 98");
        assertTrue(visual.contains("[draw] text \"Zoom\" at 139,51 #FF85868F"), out);
        assertTrue(visual.contains("[draw] text \"Zoomify provides this\" at 139,62 #FFF2C46B"), out);
        assertTrue(between(out, "> mouse click 60 98", "> mouse click 390").contains("\"CPS Display provides this\""), out);
        JsonObject cps = config(dir).getAsJsonObject("modules").getAsJsonObject("cps");
        // Switching CPS on also saves conflictAcknowledged in the module's flags.
        assertTrue(cps.get("enabled").getAsBoolean(), out);
        assertTrue(cps.getAsJsonObject("flags").get("conflictAcknowledged").getAsBoolean(), out);
    }

    @Test
    void slidersClampAndSnapAndTextFieldsCapTyping(@TempDir Path dir) throws IOException {
        // The track runs from 282 to 402. A drag to 500 stops at 10. A drag to 330 is (330 - 282)
        // / 120 = 0.4 of the range: 2 + 0.4 x 8 = 5.2, which snaps to 5.0.
        String out = StandInGame.run(dir, List.of(), "open modmenu pandaclient", "frame",
            // Zoom's "Zoom amount": 2 to 10 in steps of 0.5
            "mouse click 60 128", "frame", "mouse click 200 55", "frame",
            "mouse drag 300 74 500 74", "frame", "mouse drag 300 74 330 74", "frame",
            // the pet's name takes 16 characters; Escape first ends typing, then closes
            "mouse click 60 128", "frame", "mouse click 200 110", "frame", "mouse click 340 74",
            "type abcdefghijklmnopqrst", "key press escape", "type x", "key press escape", "quit");
        assertTrue(between(out, "> mouse drag 300 74 500", "> mouse drag 300 74 330").contains("[draw] text \"10.0x\""), out);
        assertTrue(between(out, "> mouse drag 300 74 330", "> mouse click 60 128").contains("[draw] text \"5.0x\""), out);
        assertEquals(List.of("TitleScreen", "MenuScreen", "TitleScreen"), screens(out), out);
        JsonObject config = config(dir);
        assertEquals(5.0, config.getAsJsonObject("zoom").get("factor").getAsDouble(), out);
        assertEquals("Mochiabcdefghijk", config.getAsJsonObject("tweaks").get("petName").getAsString(), out);
    }

    /** Whether a snap guide, a full-height or full-width line, is drawn. */
    private static boolean guides(String out) {
        // A guide spans the window's full 240-pixel height or its full 427-pixel width.
        return out.lines().anyMatch(line -> line.matches("\\[draw] fill (\\d+,0 to \\d+,240|0,\\d+ to 427,\\d+) #FF9B7BFF"));
    }

    private static void mod(Path dir, String id, String name) throws IOException {
        Path folder = dir.resolve("mods").resolve(id);
        Files.createDirectories(folder);
        // Only id, name and version are written; no classes come with the mod.
        Files.writeString(folder.resolve("fabric.mod.json"), "{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"version\": \"1.0\"}");
    }

    private static JsonObject config(Path dir) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("config/pandaclient.json"))).getAsJsonObject();
    }

    /** The screens opened, by simple class name ("none" when the game shows none). */
    private static List<String> screens(String out) {
        // "[screen] none" has no dot, so lastIndexOf gives -1 and the whole line is kept before
        // the prefix is removed; a class name keeps only what follows its last dot.
        return out.lines().filter(line -> line.startsWith("[screen] "))
            .map(line -> line.substring(line.lastIndexOf('.') + 1).replace("[screen] ", "")).toList();
    }

    private static String between(String out, String from, String to) {
        int start = out.indexOf(from);
        // The end is searched for after from; with no to, the slice runs to the end of the output.
        // When from is missing, start is -1 and substring throws.
        int end = out.indexOf(to, start + from.length());
        return out.substring(start, end < 0 ? out.length() : end);
    }
}
