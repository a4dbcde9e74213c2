package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.pridatra.client.StandInGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Spotify screen, keys and HUD module against the Spotify stand-in (standin.services.SpotifyStandIn), which starts
 * with the playlist "Chill Pandas" playing "Bamboo Forest" (3:21) on "Panda PC" at volume 60.
 * The GUI is 640x360 (-Dpanda.standin.gui), tall enough for the player's error line. Player: play (140,252), previous
 * (112,252), next (168,252), shuffle (88,252), repeat (192,252), progress slider x 44..236 at y 220, volume slider
 * x 58..236 at y 276; Sign out (568,33); tabs Playlists (296,68), Search (361,68), Devices (420,68); list rows from
 * y 83 (playlists, devices) or 105 (search) every 24; a search row's queue button at x 591.
 */
class SpotifyTest {

    /**
     * 640x360 leaves room for the player's error line.
     */
    private static final List<String> GUI = List.of("-Dpanda.standin.gui=640x360");

    // A Premium account (the stand-in starts as a free one). In a world: the Spotify key opens the screen, Connect
    // opens the authorize address, the stand-in browser follows it; the first frame of the player asks for the
    // playlists and the album art.
    private static final String[] SIGN_IN = concat(concat(new String[] {"spotify account premium", "world enter", "key bind spotify p",
        "key press p", "tick", "frame", "mouse click 320 181"}, settle(8)), concat(new String[] {"frame"}, settle(3)));

    @Test
    void connectSignsInShowsThePlayerAndSignOutReturnsToConnect(@TempDir Path dir) {
        // 568,33 is Sign out.
        String out = run(dir, GUI, SIGN_IN, "frame", "spotify state", "mouse click 568 33", "frame", "quit");
        assertTrue(out.contains("[screen] gg.pridatra.client.hud.SpotifyScreen"), out);
        assertTrue(firstFrameAfter(out, "key press p").contains("text \"Connect Spotify\""), out);
        // The authorize address is on the loopback host, on any port, and asks for an
        // authorization code.
        assertTrue(Pattern.compile("\\[browser\\] open http://127\\.0\\.0\\.1:\\d+/accounts/authorize\\?response_type=code")
            .matcher(out).find(), out);
        String player = lastFrameBefore(out, "spotify state");
        assertTrue(player.contains("text \"Bamboo Forest\""), out);
        assertTrue(player.contains("text \"The Pandas\""), out);
        assertTrue(player.contains("text \"3:21\""), out);
        assertTrue(player.contains("texture pandaclient:album_art/"), out);
        assertTrue(player.contains("text \"On Panda PC\""), out);
        assertTrue(player.contains("text \"Chill Pandas\""), out);
        assertTrue(player.contains("text \"Liked Songs\""), out);
        assertTrue(out.contains("signedIn=true"), out);
        String signedOut = firstFrameAfter(out, "mouse click 568 33");
        assertTrue(signedOut.contains("text \"Connect Spotify\""), out);
        assertFalse(signedOut.contains("Bamboo Forest"), out);
    }

    @Test
    void playerControlsChangeWhatSpotifyPlays(@TempDir Path dir) {
        String out = run(dir, GUI, SIGN_IN, "frame",
            "mouse click 140 252", settle(4), "spotify state",
            "mouse click 168 252", settle(4), "frame", "spotify state",
            "mouse click 112 252", settle(4), "spotify state",
            // shuffle once, repeat twice at once: they must reach Spotify in order (off, context, track)
            "mouse click 88 252", "mouse click 192 252", "mouse click 192 252", settle(4), "spotify state",
            // the progress slider seeks; the volume slider sets the volume (sent once the slider rests)
            "mouse click 92 220", "mouse click 200 276", "wait 300", "frame", settle(4), "spotify state", "quit");
        List<String> states = states(out);
        assertTrue(states.get(0).contains("track=Bamboo Forest playing=false"), out);
        assertTrue(states.get(1).contains("track=Sleepy Cub"), out);
        assertTrue(firstFrameAfter(out, "mouse click 168 252").contains("text \"Sleepy Cub\""), out);
        assertTrue(states.get(2).contains("track=Bamboo Forest"), out);
        // Two repeat clicks from off end at track only if they reach Spotify in order.
        assertTrue(states.get(3).contains("shuffle=true repeat=track"), out);
        int progress = number(states.get(4), "progress=(\\d+)s");
        // The range allows for rounding and for playback moving on before the state is read.
        assertTrue(progress >= 40 && progress <= 62, "a quarter of 3:21: " + out);
        int volume = number(states.get(4), "volume=(\\d+)");
        assertTrue(volume >= 75 && volume <= 85, out);
    }

    @Test
    void playlistsSearchQueueAndDevices(@TempDir Path dir) {
        // Rows from y 83 every 24 put the third row's middle at 143. Search rows from 105 put the
        // first at 117 and the second at 141, and 119 is the second device row. Each click comes
        // after a move and a frame, and that frame is the one the assertions read. Six backspaces
        // clear "nether".
        String out = run(dir, GUI, SIGN_IN, "frame",
            // the playlist "Night Drive" (third row) plays from its first song
            "mouse move 350 143", "frame", "mouse click 350 143", settle(4), "spotify state",
            // typing searches; a click plays the result
            "type nether", "wait 500", "frame", settle(3), "mouse move 350 117", "frame", "mouse click 350 117", settle(4),
            "spotify state",
            "key press backspace", "key press backspace", "key press backspace", "key press backspace", "key press backspace",
            "key press backspace", "type pandas", "wait 500", "frame", settle(3), "mouse move 591 141", "frame",
            "mouse click 591 141", settle(4), "spotify state",
            // devices: a click moves playback there
            "mouse click 420 68", settle(3), "mouse move 350 119", "frame", "mouse click 350 119", settle(4),
            "spotify state", "quit");
        List<String> states = states(out);
        assertTrue(states.get(0).contains("track=Red Lanterns"), out);
        String found = firstFrameAfter(out, "mouse move 350 117");
        assertTrue(found.contains("text \"Nether Nocturne\""), out);
        assertFalse(found.contains("text \"Bamboo Forest\" at 2"), out);
        assertTrue(states.get(1).contains("track=Nether Nocturne"), out);
        assertTrue(firstFrameAfter(out, "mouse move 591 141").contains("text \"Sleepy Cub\""), out);
        // The queue button adds Sleepy Cub without changing the current track.
        assertTrue(states.get(2).contains("track=Nether Nocturne") && states.get(2).contains("queue=[Sleepy Cub]"), out);
        String devices = firstFrameAfter(out, "mouse move 350 119");
        assertTrue(devices.contains("text \"Panda Phone\""), out);
        assertTrue(devices.contains("text \"Kitchen Speaker\""), out);
        assertTrue(states.get(3).contains("device=Panda Phone"), out);
    }

    @Test
    void keysAndTheHudModuleWorkInAWorld(@TempDir Path dir) throws IOException {
        Path config = dir.resolve("config/pandaclient.json");
        Files.createDirectories(config.getParent());
        // The module is switched on in the config before start, so the HUD shows it once the
        // screen is closed.
        Files.writeString(config, "{\"modules\": {\"spotify\": {\"enabled\": true}}}");
        // Escape closes the screen and returns to the world; o is bound to play, and pressing it
        // pauses.
        String out = run(dir, GUI, SIGN_IN, "key press escape", "key bind spotify_play o", settle(4), "frame",
            "key press o", settle(4), "spotify state", "quit");
        String hud = firstFrameAfter(out, "key bind spotify_play o");
        assertTrue(hud.contains("text \"Bamboo Forest\""), out);
        assertTrue(hud.contains("text \"The Pandas\""), out);
        // the progress bar: its track, and the part played in the accent colour over it
        Matcher bar = Pattern.compile("fill (\\d+),(\\d+) to \\d+,\\d+ #40FFFFFF").matcher(hud);
        assertTrue(bar.find(), out);
        Matcher played = Pattern.compile("fill " + bar.group(1) + "," + bar.group(2) + " to (\\d+),\\d+ #FFB18CFF").matcher(hud);
        assertTrue(played.find() && Integer.parseInt(played.group(1)) > Integer.parseInt(bar.group(1)), out);
        assertTrue(states(out).get(0).contains("track=Bamboo Forest playing=false"), out);
    }

    @Test
    void spotifysErrorsShowTheirMessages(@TempDir Path dir) {
        String out = run(dir, GUI, SIGN_IN, "frame",
            // unreachable: the search can't be sent
            "spotify down", "type bamboo", "wait 500", "frame", settle(4), "frame", "spotify up",
            // a free account: player commands need Premium
            "spotify account free", "mouse click 140 252", settle(3), "frame", "spotify state", "spotify account premium",
            // too many requests: Spotify says when to try again
            "spotify limit 30", "mouse click 168 252", settle(3), "frame", "spotify state", "quit");
        assertTrue(lastFrameBefore(out, "spotify up").contains("text \"Can't reach Spotify.\""), out);
        assertTrue(firstFrameAfter(out, "spotify account free").contains("text \"This needs Spotify Premium.\""), out);
        assertTrue(firstFrameAfter(out, "spotify limit 30").contains("text \"Spotify is busy. Try again in 30"), out);
        List<String> states = states(out);
        // The free account's click on play was refused, so the track is still playing.
        assertTrue(states.get(0).contains("track=Bamboo Forest playing=true"), out);
        // The rate-limited click on next left the track where it was.
        assertTrue(states.get(1).contains("track=Bamboo Forest"), out);
    }

    @Test
    void anExpiredTokenIsRefreshedAndARevokedLoginSignsOut(@TempDir Path dir) {
        // After expiry the next command still reaches Spotify with no error shown; after
        // revocation the screen falls back to Connect.
        String out = run(dir, GUI, SIGN_IN, "frame",
            "spotify tokens expire", "mouse click 168 252", settle(5), "frame", "spotify state",
            "spotify tokens revoke", "wait 1000", settle(6), "frame", "quit");
        assertTrue(states(out).get(0).contains("track=Sleepy Cub"), out);
        String afterExpiry = firstFrameAfter(out, "spotify tokens expire");
        assertTrue(afterExpiry.contains("text \"Sleepy Cub\""), out);
        assertFalse(afterExpiry.contains("Spotify didn't accept"), out);
        String revoked = firstFrameAfter(out, "spotify tokens revoke");
        assertTrue(revoked.contains("text \"Connect Spotify\""), out);
        assertTrue(revoked.contains("text \"Spotify signed you out. Connect again.\""), out);
    }

    // --- helpers ---

    private static String run(Path dir, List<String> jvmArgs, Object... commands) {
        List<String> lines = new ArrayList<>();
        for (Object command : commands) {
            // Commands are Strings, or String arrays from settle and SIGN_IN; any other type fails
            // the cast.
            if (command instanceof String[] many) lines.addAll(Arrays.asList(many));
            else lines.add((String) command);
        }
        return StandInGame.run(dir, jvmArgs, lines.toArray(new String[0]));
    }

    // Ticks with pauses, for the answers from the stand-in to come back.
    private static String[] settle(int times) {
        // Each pause is 250 ms, so settle(4) waits about a second.
        String[] lines = new String[times * 2];
        for (int i = 0; i < times; i++) {
            lines[2 * i] = "wait 250";
            lines[2 * i + 1] = "tick";
        }
        return lines;
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    // What the first frame drawn after the command printed.
    private static String firstFrameAfter(String out, String command) {
        // Matching the newline keeps a command from matching a longer one that starts the same
        // way. A missing command or later frame gives "", so the assertions fail instead of
        // throwing.
        int at = out.indexOf("> " + command + "\n");
        int frame = at < 0 ? -1 : out.indexOf("> frame\n", at);
        if (frame < 0) return "";
        // A frame's output ends at the next echoed command.
        int end = out.indexOf("\n> ", frame + 1);
        return out.substring(frame, end < 0 ? out.length() : end);
    }

    private static String lastFrameBefore(String out, String command) {
        int at = out.indexOf("> " + command + "\n");
        int frame = at < 0 ? -1 : out.lastIndexOf("> frame\n", at);
        // The result is empty when no frame came before the command.
        return frame < 0 ? "" : out.substring(frame, at);
    }

    // The stand-in's answers to each "spotify state", in order.
    private static List<String> states(String out) {
        List<String> states = new ArrayList<>();
        List<String> lines = out.lines().toList();
        // The line after each echo holds the answer; i + 1 < size keeps the loop from reading past
        // the last line.
        for (int i = 0; i + 1 < lines.size(); i++) {
            if (lines.get(i).equals("> spotify state")) states.add(lines.get(i + 1));
        }
        return states;
    }

    private static int number(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // A missing match fails the test instead of throwing.
        assertTrue(matcher.find(), text);
        return Integer.parseInt(matcher.group(1));
    }
}
