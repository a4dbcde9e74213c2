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
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Discord status against the stand-in Discord IPC socket, which prints each activity it receives. In the Panda
 * menu (427x240 GUI pixels) the Utility tab is at (60, 143), the Discord Status row at y 117 (toggle x 390, the row
 * itself x 200), and in its settings "Show server address" has its toggle at (390, 74); "< Back" at (150, 27).
 */
class DiscordStatusTest {
    /**
     * Open the Utility tab, then click the Discord Status row itself (not its toggle) to open its
     * settings. A frame follows each click so it is drawn.
     */
    private static final String[] OPEN_DISCORD_SETTINGS = {"mouse click 60 143", "frame", "mouse click 200 117", "frame"};

    @Test
    void activityFollowsTheGameAndIsClearedWhenSwitchedOff(@TempDir Path dir) throws IOException {
        config(dir, "{\"discordAppId\": \"123456789\"}");
        // One place after another: menus, a singleplayer world, then a server. The Panda menu is
        // then opened while still on the server.
        List<String> commands = new ArrayList<>(List.of("tick", "wait 1000", "tick",
            "world enter", "tick", "wait 500", "world leave",
            "server join mc.example.net", "tick", "wait 500", "key press menu", "tick", "frame"));
        commands.addAll(List.of(OPEN_DISCORD_SETTINGS));
        // Toggle "Show server address", go back, switch the entry off at (390, 117), then reopen
        // its settings to read the status text.
        commands.addAll(List.of("mouse click 390 74", "tick", "wait 500",
            "mouse click 150 27", "frame", "mouse click 390 117", "tick", "wait 500", "frame", "mouse click 200 117", "frame", "quit"));
        String out = StandInGame.run(dir, List.of(), commands.toArray(String[]::new));

        List<JsonObject> activities = new ArrayList<>();
        for (String line : out.split("\n")) {
            // substring(19) drops "[discord] activity " (19 characters) and leaves the JSON
            // object.
            if (line.startsWith("[discord] activity {")) activities.add(JsonParser.parseString(line.substring(19)).getAsJsonObject());
        }
        // Every activity must carry details; a missing one makes get() return null and fails here.
        List<String> details = activities.stream().map(activity -> activity.get("details").getAsString()).toList();
        // The fourth activity comes from hiding the server address while still on the same server.
        assertEquals(List.of("In the menus", "Playing singleplayer", "Playing on mc.example.net", "Playing multiplayer"), details, out);
        // play time counts from entering each place and never goes back
        long start = 0;
        for (JsonObject activity : activities) {
            long since = activity.getAsJsonObject("timestamps").get("start").getAsLong();
            assertTrue(since >= start, out);
            start = since;
        }
        // Hiding the address changes the details only. The start time stays, because the place did
        // not change.
        assertEquals(activities.get(2).get("timestamps"), activities.get(3).get("timestamps"), out);
        assertTrue(out.contains("[draw] text \"Connected to Discord as panda_fan.\""), out);
        // switched off: the stand-in hears the activity cleared, and the entry says so
        String afterOff = out.substring(out.indexOf("> mouse click 390 117"));
        assertTrue(afterOff.contains("[discord] activity cleared"), out);
        assertTrue(afterOff.contains("[draw] text \"Discord status is off.\""), out);
    }

    @Test
    void statusTextIsHonestWithoutDiscordWithARefusedAppIdAndWithoutAnAppId(@TempDir Path dir) throws IOException {
        config(dir, "{\"discordAppId\": \"123456789\"}");
        // an empty socket folder, so that no Discord on this machine is found either
        String missing = statusText(dir, "-Dpanda.standin.discord=off", "-Dpanda.discord.ipc=" + Files.createDirectories(dir.resolve("ipc")));
        assertTrue(missing.contains("[draw] text \"Discord isn't running"), missing);

        // Each run reuses dir. Rewriting the config before the next run replaces the previous app
        // id.
        config(dir, "{\"discordAppId\": \"not-an-id\"}");
        String refused = statusText(dir);
        assertTrue(refused.contains("[discord] refused app id 'not-an-id'"), refused);
        assertTrue(refused.contains("[draw] text \"Discord said: Invalid Client ID\""), refused);

        // An empty app id must stop any connection, not just fail one.
        config(dir, "{\"discordAppId\": \"\"}");
        String noId = statusText(dir);
        assertTrue(noId.contains("[draw] text \"No Discord app id"), noId);
        assertFalse(noId.contains("[discord] connected"), noId);
    }

    // the Discord entry's settings, opened from the title screen once the first connection had time
    private static String statusText(Path dir, String... jvmArgs) {
        List<String> commands = new ArrayList<>(List.of("tick", "wait 1000", "tick", "frame", "mouse click 80 108", "frame"));
        commands.addAll(List.of(OPEN_DISCORD_SETTINGS));
        commands.add("quit");
        return StandInGame.run(dir, List.of(jvmArgs), commands.toArray(String[]::new));
    }

    private static void config(Path dir, String json) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/pandaclient.json"), json);
    }
}
