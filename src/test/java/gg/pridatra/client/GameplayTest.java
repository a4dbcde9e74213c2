package gg.pridatra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Zoom, toggle sprint and sneak, freelook, crosshair, scoreboard, blur, hurt cam, server rules, recorder, pet. */
class GameplayTest {
    @TempDir
    Path dir;

    /**
     * Each run gets its own game folder under the temp dir. With config null, no config file is
     * written, so defaults apply.
     */
    private String run(String name, String config, List<String> jvmArgs, String... commands) {
        Path game = dir.resolve(name);
        try {
            if (config != null) {
                Files.createDirectories(game.resolve("config"));
                Files.writeString(game.resolve("config/pandaclient.json"), config);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return StandInGame.run(game, jvmArgs, commands);
    }

    // what each "frame" command printed
    private static List<String> frames(String out) {
        List<String> frames = new ArrayList<>();
        // Output is split at each echoed command ("> ..."), so each part starts with the command
        // that printed it.
        for (String part : out.split("\n> ")) if (part.startsWith("frame")) frames.add(part);
        return frames;
    }

    private static String view(String frame) {
        // A frame without a view line gives "(no view)", so a list comparison fails instead of
        // throwing.
        return frame.lines().filter(l -> l.startsWith("[view] fov")).findFirst().orElse("(no view)");
    }

    private static List<String> lines(String out, String prefix) {
        return out.lines().filter(l -> l.startsWith(prefix)).toList();
    }

    @Test
    void zoomFollowsKeyScrollsInRangeAndSlowsTheMouse() {
        String out = run("smooth", null, List.of(), "world enter", "tick", "key hold c", "tick", "frame", "tick 10", "frame",
                "mouse scroll 1", "tick 10", "frame", "mouse move 100 0", "frame",
                "mouse scroll -1", "mouse scroll -1", "mouse scroll -1", "mouse scroll -1", "mouse scroll -1", "mouse scroll -1",
                "tick 10", "frame", "key release c", "tick 10", "frame", "mouse scroll 1", "quit");
        // Six frames, one per "frame" command, in order.
        List<String> views = frames(out).stream().map(GameplayTest::view).toList();
        // smooth: half way after one tick, then 70/4; scroll up: level 5; six scrolls down stop at level 1.5
        assertEquals(List.of("[view] fov 43.8 yaw 0.0 pitch 0.0 first person", "[view] fov 17.5 yaw 0.0 pitch 0.0 first person",
                "[view] fov 14.0 yaw 0.0 pitch 0.0 first person", "[view] fov 14.0 yaw 9.0 pitch 0.0 first person",
                "[view] fov 46.7 yaw 9.0 pitch 0.0 first person", "[view] fov 70.0 yaw 9.0 pitch 0.0 first person"), views);
        // scrolls while zoomed are the zoom's; after it the hotbar's
        assertEquals(List.of("[hotbar] slot 8"), lines(out, "[hotbar]"));

        // a server rule that turns zoom off mid-zoom zooms out and gives the camera back
        String instant = run("instant", "{\"zoom\": {\"smooth\": false, \"cinematic\": true}, \"serverRules\": {\"example.org\": [\"zoom\"]}}",
                List.of(), "world enter", "tick", "key hold c", "tick", "frame", "key release c", "tick", "frame",
                "key hold c", "tick", "server join example.org", "tick", "frame", "quit");
        // Cinematic shows in the zoomed frame. Joining the ruled server mid-hold leaves fov at 70.
        assertEquals(List.of("[view] fov 17.5 yaw 0.0 pitch 0.0 first person cinematic", "[view] fov 70.0 yaw 0.0 pitch 0.0 first person",
                "[view] fov 70.0 yaw 0.0 pitch 0.0 first person"),
                frames(instant).stream().map(GameplayTest::view).toList());

        // With another zoom mod loaded, the menu credits it and this client's zoom stays off.
        String zoomMod = run("zoomify", null, List.of("-Dpanda.mods=zoomify"), "world enter", "tick", "key hold c", "tick", "frame", "quit");
        assertTrue(zoomMod.contains("Zoomify provides zoom"), zoomMod);
        assertEquals("[view] fov 70.0 yaw 0.0 pitch 0.0 first person", view(frames(zoomMod).get(0)));
    }

    @Test
    void toggleSneakAndSprintHoldTheirKeys() {
        String out = run("keys", "{\"sneakToggled\": true, \"modules\": {\"sneak\": {\"enabled\": true}}}", List.of(),
                "world enter", "tick 2", "frame", "player fly on", "tick 2", "player fly off",
                "key press v", "key hold forward", "tick 2", "key release forward", "tick 2",
                "key press v", "key hold forward", "tick 2", "frame", "quit");
        // The first frame, before flying, shows the toggled-sneak label.
        assertTrue(frames(out).get(0).contains("[draw] text \"Sneaking (Toggled)\""), out);
        // flying ends the toggled sneak; sprint only while forward is held, until V again
        assertEquals(List.of("[player] sneaking", "[player] walking", "[player] sprinting", "[player] walking"),
                lines(out, "[player]"));
        assertFalse(frames(out).get(1).contains("Sneaking (Toggled)"), out);
    }

    @Test
    void freelookTurnsTheViewNotThePlayer() {
        String hold = run("hold", null, List.of(), "world enter", "tick", "key hold freelook", "tick", "mouse move 200 100", "frame",
                "key release freelook", "tick", "frame", "mouse move 300 100", "frame", "quit");
        // In third person, the move of 200 by 100 shows as yaw 30 and pitch 15. After release the
        // view is back at the player's unchanged yaw 0.
        assertEquals(List.of("[view] fov 70.0 yaw 30.0 pitch 15.0 third person", "[view] fov 70.0 yaw 0.0 pitch 0.0 first person",
                "[view] fov 70.0 yaw 15.0 pitch 0.0 first person"), frames(hold).stream().map(GameplayTest::view).toList());

        String toggle = run("toggle", "{\"tweaks\": {\"freelookHold\": false, \"freelookInvert\": true}}", List.of(),
                "world enter", "tick", "key hold freelook", "tick", "key release freelook", "tick", "mouse move 100 100", "frame",
                "key hold freelook", "tick", "key release freelook", "tick", "frame", "quit");
        // Toggle mode keeps freelook on after the key is released. With invert set, the downward
        // move gives pitch -15. A second press ends it.
        assertEquals(List.of("[view] fov 70.0 yaw 15.0 pitch -15.0 third person", "[view] fov 70.0 yaw 0.0 pitch 0.0 first person"),
                frames(toggle).stream().map(GameplayTest::view).toList());
    }

    // fills and textures around the middle of the 427x240 screen
    private static List<String> crosshair(String frame) {
        // 213,120 is the middle of the 427x240 screen; anything drawn within 24 px of it counts.
        Pattern at = Pattern.compile("^\\[draw\\] (?:fill|texture \\S+) (\\d+),(\\d+) ");
        return frame.lines().filter(l -> {
            Matcher m = at.matcher(l);
            return m.find() && Math.abs(Integer.parseInt(m.group(1)) - 213) < 25 && Math.abs(Integer.parseInt(m.group(2)) - 120) < 25;
        }).toList();
    }

    @Test
    void crosshairStylesThirdPersonAndAttackIndicator() {
        // How many draws each crosshair style 0 to 4 makes near the middle.
        int[] parts = {8, 2, 84, 6, 8};
        List<List<String>> drawn = new ArrayList<>();
        // one game per style, side by side; the first also goes to third person and back, then attacks
        List<String> outs = IntStream.range(0, parts.length).parallel().mapToObj(style -> run("style" + style,
                "{\"crosshair\": {\"enabled\": true, \"style\": " + style + "}}", List.of(), style > 0
                ? new String[]{"world enter", "tick", "frame", "quit"}
                : new String[]{"world enter", "tick", "frame", "key press f5", "frame", "key press f5", "key press f5", "attack", "tick", "frame", "quit"})).toList();
        for (int style = 0; style < parts.length; style++) {
            String out = outs.get(style);
            List<String> first = crosshair(frames(out).get(0));
            assertEquals(parts[style], first.size(), out);
            // None of the styles uses the vanilla crosshair texture.
            assertFalse(first.stream().anyMatch(l -> l.contains("hud/crosshair")), out);
            drawn.add(first);
        }
        // Distinct draw lists per style prove no two styles share a shape.
        assertEquals(parts.length, new HashSet<>(drawn).size(), "each style draws its own shape");
        List<String> frames = frames(outs.get(0));
        assertEquals(List.of(), crosshair(frames.get(1)), "third person hides it");
        // The cooldown bar appears under the crosshair after the attack.
        assertTrue(frames.get(2).contains("[draw] fill 205,129 to 221,131 #80000000"), "attack cooldown shown");
    }

    @Test
    void scoreboardScaledWithoutNumbersOrHidden() {
        String[] commands = {"world enter", "tick", "scoreboard Board", "scoreboard score alex 5", "frame", "quit"};
        String scaled = run("scaled", "{\"scoreboard\": {\"enabled\": true, \"scale\": 0.5, \"hideNumbers\": true}}", List.of(), commands);
        // At scale 0.5 the name is drawn at 0.50, and the score 5 is gone.
        assertTrue(scaled.contains("[draw] text \"alex\" at 410.50,120 #FFFFFFFF scale 0.50"), scaled);
        assertFalse(scaled.contains("[draw] text \"5\""), scaled);
        String hidden = run("hidden", "{\"scoreboard\": {\"enabled\": true, \"visible\": false}}", List.of(), commands);
        assertFalse(hidden.contains("\"Board\""), hidden);
    }

    @Test
    void inventoryBlurOnContainersOnlyAndNoHurtCam() {
        String out = run("blur", "{\"tweaks\": {\"inventoryBlur\": true, \"inventoryBlurStrength\": 12, \"noHurtCam\": true}}", List.of(),
                "world enter", "tick", "player hurt", "frame", "open inventory", "frame", "open pause", "frame", "quit");
        List<String> frames = frames(out);
        // The hurt frame lacks the tilt; blur shows for the inventory but not the pause menu.
        assertFalse(frames.get(0).contains("hurt tilt"), out);
        assertTrue(frames.get(1).contains("[draw] blur radius 12"), out);
        assertFalse(frames.get(2).contains("blur radius 12"), out);
    }

    @Test
    void serverRulesTurnFeaturesOffUntilLeaving() {
        // Server names are matched ignoring case and port, and subdomains count: mc.hypixel.net,
        // PLAY.Example.org:25565.
        String out = run("servers", "{\"serverRules\": {\"example.org\": [\"zoom\", \"hurtcam\"], \"hypixel.net\": [\"sneak\"]},"
                        + " \"tweaks\": {\"noHurtCam\": true}}", List.of(),
                "server join mc.hypixel.net", "tick", "key hold freelook", "tick", "mouse move 100 0", "frame", "key release freelook",
                "server leave", "server join PLAY.Example.org:25565", "tick", "key hold c", "tick", "player hurt", "frame",
                "key release c", "server leave", "server join notexample.org", "tick", "key hold c", "tick", "player hurt", "frame", "quit");
        // the built-in rule and the config's merge; a longer name that only ends alike is not the server
        assertEquals(List.of("[chat] [Panda] Freelook, Toggle Sneak are turned off on this server.",
                "[chat] [Panda] Zoom, No Hurt Cam are turned off on this server."), lines(out, "[chat]"));
        List<String> frames = frames(out);
        // Freelook off on the first server: the mouse turned the player, still in first person.
        assertEquals("[view] fov 70.0 yaw 15.0 pitch 0.0 first person", view(frames.get(0)));
        // Zoom and No Hurt Cam are off here, so fov stays 70 and the tilt returns.
        assertEquals("[view] fov 70.0 yaw 0.0 pitch 0.0 first person", view(frames.get(1)));
        assertTrue(frames.get(1).contains("hurt tilt"), out);
        // On notexample.org neither rule applies: zoom changes fov and the tilt is gone.
        assertNotEquals("[view] fov 70.0 yaw 0.0 pitch 0.0 first person", view(frames.get(2)));
        assertFalse(frames.get(2).contains("hurt tilt"), out);
    }

    private static List<Path> recordings(String out, String label) {
        // Each finished recording prints its label, frame count and file.
        Matcher m = Pattern.compile("PANDA_RECORD_DONE " + label + " frames=\\d+ file=(\\S+)").matcher(out);
        List<Path> files = new ArrayList<>();
        while (m.find()) files.add(Path.of(m.group(1)));
        return files;
    }

    @Test
    void frameRecorderByKeyMenuAndProperty() throws IOException {
        String out = run("manual", null, List.of(), "world enter", "tick", "key bind record r", "key press r", "tick", "frame 3",
                "key press r", "tick", "wait 1000", "key press right_shift", "tick", "frame", "mouse click 30 141", "frame",
                "mouse click 389 144", "frame 3", "mouse click 389 144", "quit");
        List<Path> files = recordings(out, "manual");
        // The key and the menu each made one recording, in separate files.
        assertEquals(2, new HashSet<>(files).size(), out);
        for (Path file : files) {
            List<String> rows = Files.readAllLines(file);
            assertEquals("frame,frame_time_ns", rows.get(0));
            // Header, then at least two frames, numbered from 0.
            assertTrue(rows.size() >= 3 && rows.get(1).matches("0,\\d+"), rows.toString());
        }

        String timed = run("timed", null, List.of("-Dpanda.record=1:1:bench"), "world enter", "tick", "frame", "wait 1200", "frame 2",
                "wait 1200", "frame 2", "quit");
        assertEquals(1, recordings(timed, "bench").size(), timed);
        // it stops on its own, before the game quits
        assertTrue(timed.indexOf("PANDA_RECORD_DONE") < timed.indexOf("> quit"), timed);
        assertTrue(Files.exists(recordings(timed, "bench").get(0)));

        String malformed = run("malformed", null, List.of("-Dpanda.record=soon:2"), "world enter", "frame", "quit");
        assertTrue(malformed.contains("Ignoring malformed panda.record=soon:2"), malformed);
        // A malformed panda.record is reported and no bench folder is made.
        assertFalse(Files.exists(dir.resolve("malformed/panda-bench")));
    }

    @Test
    void petPandaFollowsEatsSleepsAndIsPetted() {
        String out = run("pet", null, List.of(), "world enter", "tick", "frame", "player turn 150 40", "use", "tick 10",
                "give bamboo", "use", "tick 60", "player move 10 0 0", "tick", "frame", "tick 100", "frame", "tick 2000", "frame",
                "key press right_shift", "tick", "frame", "mouse click 30 126", "frame", "mouse click 389 116", "key press escape",
                "tick", "frame", "quit");
        List<String> frames = frames(out);
        // behind the player, who faces +Z; model, shadow and name tag
        assertTrue(frames.get(0).contains("[world] label \"Mochi\" at -0.80 -0.82 -1.39"), out);
        assertTrue(frames.get(0).contains("[world] model entity_cutout(pandaclient:textures/entity/pet/"), out);
        assertTrue(frames.get(0).contains("[world] custom entity_shadow("), out);
        // an empty hand pets him instead of using the item; bamboo makes him eat
        assertTrue(out.contains("[particle] minecraft:heart"), out);
        assertFalse(out.contains("[use]"), out);
        assertTrue(out.contains("[sound] minecraft:entity.panda.eat") && out.contains("[particle] minecraft:item minecraft:bamboo"), out);
        // left 10 blocks behind, he catches up; left alone long enough, he sleeps
        assertTrue(petX(frames.get(1)) < -9, frames.get(1));
        assertTrue(petX(frames.get(2)) > -4, frames.get(2));
        // his meal cut short, the bamboo is put away (the model without it, as before eating)
        assertTrue(frames.get(2).contains(" quads 96 ") && frames.get(0).contains(" quads 96 "), out);
        // Sleeping adds a "z" to the label.
        assertTrue(frames.get(3).contains("[world] label \"Mochi z"), frames.get(3));
        // switched off in the menu, he is gone
        assertFalse(frames.get(frames.size() - 1).contains("[world] "), frames.get(frames.size() - 1));
    }

    private static double petX(String frame) {
        Matcher m = Pattern.compile("label \"Mochi\" at (\\S+)").matcher(frame);
        assertTrue(m.find(), frame);
        return Double.parseDouble(m.group(1));
    }
}
