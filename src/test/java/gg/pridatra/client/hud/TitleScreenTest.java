package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.pridatra.client.StandInGame;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Panda's title screen in place of the vanilla one, its buttons and servers, the bench world and the debug screen. */
class TitleScreenTest {

    @TempDir
    Path dir;

    @Test
    void eachButtonOpensWhatItNames() {
        // Seven buttons, 24 px apart from y 60. Each of the first six is opened and closed with
        // Escape; the seventh, at y 204, is Quit Game, so the trailing tick must never run.
        String out = StandInGame.run(dir, List.of(),
                "key press escape", "frame", "mouse click 80 60", "key press escape",
                "frame", "mouse click 80 84", "key press escape",
                "frame", "mouse click 80 108", "key press escape",
                "frame", "mouse click 80 132", "key press escape",
                "frame", "mouse click 80 156", "key press escape",
                "frame", "mouse click 80 180", "key press escape",
                "frame", "mouse click 80 204", "tick");
        // One screen for each of the first six buttons. The seventh is checked by the stopped game
        // below.
        for (String opened : new String[]{"net.minecraft.class_526", "net.minecraft.class_500", "gg.pridatra.client.hud.MenuScreen",
                "gg.pridatra.client.hud.SkinScreen", "gg.pridatra.client.hud.AccountsScreen", "net.minecraft.class_429"}) {
            assertTrue(out.contains("[screen] " + opened + "\n> key press escape\n[screen] gg.pridatra.client.hud.TitleScreen"),
                    opened + " not opened and closed:\n" + out);
        }
        assertFalse(out.contains("net.minecraft.class_442"), "Escape does not leave the title screen:\n" + out);
        assertTrue(out.contains("[game] stopped"), out);
        assertFalse(out.contains("> tick"), "the game went on after Quit Game:\n" + out);
    }

    @Test
    void savedServersArePingedAndJoinedByAClick() throws IOException, InterruptedException {
        int closedPort;
        // The socket is bound and closed at once, so nothing listens on this port and its ping
        // ends in "Can't reach".
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        // accept is never called, but the backlog of 50 lets the ping's connection complete.
        try (ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // One server per line: the name, a tab, then host:port. Open comes first, so its row
            // is the one clicked at y 60.
            Files.writeString(dir.resolve("servers.dat"), "Open\t127.0.0.1:" + open.getLocalPort()
                    + "\nClosed\t127.0.0.1:" + closedPort + "\n");
            // The wait gives both pings time to finish before the tick and frame that show their
            // results.
            String out = StandInGame.run(dir, List.of(), "frame", "wait 1500", "tick", "frame", "mouse click 200 60", "quit");
            assertTrue(Pattern.compile("\\[draw] text \"\\d+ ms\"").matcher(out).find(), out);
            assertTrue(out.contains("[draw] text \"Can't reach\""), out);
            assertTrue(out.contains("[world] joined server 127.0.0.1:" + open.getLocalPort()), out);
        }
    }

    @Test
    void theVanillaMenuStaysWhenTheSwitchIsOff() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/pandaclient.json"), "{\"tweaks\":{\"titleScreen\":false}}");
        String out = StandInGame.run(dir, List.of(), "quit");
        assertTrue(out.contains("[screen] net.minecraft.class_442"), out);
        assertFalse(out.contains("[screen] gg.pridatra.client.hud.TitleScreen"), out);
    }

    @Test
    void theBenchWorldIsCreatedThenOpened() {
        String first = StandInGame.run(dir, List.of("-Dpanda.bench.create=bench:123"), "tick", "quit");
        assertTrue(first.contains("PANDA_WORLD_CREATE bench seed=123"), first);
        assertTrue(first.contains("[world] joined singleplayer"), first);
        // The same game directory is used again, so the world made by the first run is opened, not
        // made anew.
        String again = StandInGame.run(dir, List.of("-Dpanda.bench.create=bench:123"), "tick", "quit");
        assertTrue(again.contains("PANDA_WORLD_EXISTS bench"), again);
        assertTrue(again.contains("[world] opened bench"), again);
        // A seed that is not a number goes through String.hashCode; for "abc" that gives 96354.
        String hashed = StandInGame.run(dir, List.of("-Dpanda.bench.create=other:abc"), "tick", "quit");
        assertTrue(hashed.contains("PANDA_WORLD_CREATE other seed=" + "abc".hashCode()), hashed);
    }

    @Test
    void theDebugScreenOpensOverTheTitleScreen() {
        // The debug screen comes on the first tick, on top of a title screen that has already been
        // shown.
        String menu = StandInGame.run(dir, List.of("-Dpanda.debug.screen=menu"), "tick", "quit");
        assertTrue(menu.contains("[screen] gg.pridatra.client.hud.TitleScreen\n> tick\n[screen] gg.pridatra.client.hud.MenuScreen"), menu);
        String accounts = StandInGame.run(dir, List.of("-Dpanda.debug.screen=accounts"), "tick", "quit");
        assertTrue(accounts.contains("[screen] gg.pridatra.client.hud.AccountsScreen"), accounts);
    }
}
