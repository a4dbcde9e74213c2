package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.pridatra.client.StandInGame;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.services.LauncherStandIn;

/**
 * The accounts screen against the stand-in launcher (accounts Player, Alex, Notch; Notch must sign in again).
 * The window is 427x240 GUI pixels; with three accounts the rows are at y 88 (Player), 116 (Alex), 144 (Notch) and
 * "Add account" at (120, 175); the title screen's Wardrobe button is at (70, 131).
 */
class AccountsTest {
    // the screen asks the launcher again every 2 s while a sign-in waits; each answer is taken on the next frame
    private static final String WAIT_AND_FRAME = "wait 700\nframe\n".repeat(8).strip();

    @Test
    void withoutTheLauncherTheScreenSaysToStartFromPandaClient(@TempDir Path dir) {
        String out = StandInGame.run(dir, List.of("-Dpanda.standin.launcher=off", "-Dpanda.debug.screen=accounts"),
            "tick 3", "frame", "quit");
        assertTrue(out.contains("[draw] text \"Start the game from Panda Client\""), out);
        assertFalse(out.contains("Add account"), out);
    }

    @Test
    void listsTheLaunchersAccountsAndSwitchesToOne(@TempDir Path dir) {
        String out = StandInGame.run(dir, List.of("-Dpanda.debug.screen=accounts"),
            "tick 3", "frame", "wait 2000", "frame",
            "mouse click 150 116", "wait 1500", "frame", "wait 1000", "frame", "open title", "frame", "mouse click 70 131", "tick", "frame", "quit");
        // The game echoes each command with "> ", so this slice holds only what the frame after
        // the 2 s wait drew.
        String listed = between(out, "> wait 2000", "> mouse click");
        // The status must be drawn on the line right after the account's name, i.e. in the same
        // row.
        assertTrue(Pattern.compile("text \"Player\".*\\n.*text \"Playing\"").matcher(listed).find(), out);
        assertTrue(Pattern.compile("text \"Notch\".*\\n.*text \"Sign in again in Panda Client\"").matcher(listed).find(), out);
        assertTrue(out.contains("Switched account to Alex"), out);
        // the title screen and the wardrobe read the new session
        String title = between(out, "> open title", "> mouse click 70 131");
        assertTrue(title.contains("[draw] text \"Playing as Alex\""), out);
        // Only the output after the Wardrobe click counts, so an earlier "Alex" row cannot satisfy
        // this.
        assertTrue(out.substring(out.indexOf("> mouse click 70 131")).contains("[draw] text \"Alex\""), out);
    }

    @Test
    void addingAnAccountShowsTheCodeThenSwitchesToTheNewAccount(@TempDir Path dir) {
        // The new account signs in after 1 s. The eight 700 ms waits (5.6 s in all) cover that and
        // more than one 2 s poll of the launcher.
        String out = StandInGame.run(dir, List.of("-Dpanda.debug.screen=accounts",
                "-Dpanda.standin.launcher.newAccount=Bamboo", "-Dpanda.standin.launcher.signInMs=1000"),
            commands("tick 3", "frame", "wait 2000", "frame", "mouse click 120 175", "wait 500", "frame", WAIT_AND_FRAME, "quit"));
        // The code is taken from the launcher's log, then must show up both on the clipboard and
        // on screen.
        Matcher code = Pattern.compile("\\[launcher\\] sign-in started, code (\\S+)").matcher(out);
        assertTrue(code.find(), out);
        assertTrue(out.contains("[clipboard] " + code.group(1)), out);
        assertTrue(out.contains("[draw] text \"" + code.group(1) + "\""), out);
        assertTrue(out.contains("Switched account to Bamboo"), out);
        // lastIndexOf restricts the check to the final frame, so the title must still show Bamboo
        // at the end.
        assertTrue(out.substring(out.lastIndexOf("> frame")).contains("[draw] text \"Playing as Bamboo\""), out);
    }

    @Test
    void switchingIsRefusedInAWorld(@TempDir Path dir) {
        // in a world: the wardrobe's Accounts button (an offline session) opens the screen
        String out = StandInGame.run(dir, List.of(),
            "world enter", "tick", "open pause", "frame", "mouse click 20 12", "frame", "mouse click 230 212",
            "tick", "wait 500", "tick", "frame", "mouse click 70 208", "frame", "wait 2000", "frame",
            "mouse click 150 116", "wait 1000", "frame", "quit");
        assertTrue(out.contains("[screen] gg.pridatra.client.hud.AccountsScreen"), out);
        assertTrue(out.contains("[draw] text \"Leave the world first to switch accounts.\""), out);
        // No "handing" line means the launcher never gave a session over.
        assertFalse(out.contains("[launcher] handing"), out);
        assertFalse(out.contains("Switched account"), out);
    }

    @Test
    void anAccountThatMustSignInAgainIsNotSwitchedToAndAnExpiredCodeShowsTheLaunchersMessage(@TempDir Path dir) {
        // With codeSeconds=1 the code expires within the waits, so the screen has to show the
        // launcher's expiry message.
        String out = StandInGame.run(dir, List.of("-Dpanda.debug.screen=accounts",
                "-Dpanda.standin.launcher.signInMs=-1", "-Dpanda.standin.launcher.codeSeconds=1"),
            commands("tick 3", "frame", "wait 2000", "frame", "mouse click 150 144", "wait 1000", "frame",
            "mouse click 120 175", "wait 500", "frame", WAIT_AND_FRAME, "quit"));
        assertFalse(out.contains("[launcher] handing"), out);
        assertTrue(out.contains("[draw] text \"The sign-in code expired. Try again.\""), out);
        // the Add account button is back for another try
        assertTrue(out.substring(out.lastIndexOf("> frame")).contains("[draw] text \"Add account\""), out);
    }

    @Test
    void launcherFailuresReachTheCallerAsMessages() throws Exception {
        // The launcher runs in this JVM, and SpotifyAccounts is called directly, with no game
        // started.
        LauncherStandIn.start();
        SpotifyAccounts.AccountLogin notch = SpotifyAccounts.listAccounts().get().accounts.stream()
            .filter(account -> account.name.equals("Notch")).findFirst().orElseThrow();
        assertTrue(notch.needsSignIn);
        ExecutionException refused = assertThrows(ExecutionException.class, () -> SpotifyAccounts.loginAs(notch.id).get());
        assertEquals("The sign-in for Notch expired. Sign in again in Panda Client.", refused.getCause().getMessage());
        // The second sign-in starts only after the first has begun, so the first is still waiting
        // for its code.
        ExecutionException busy = assertThrows(ExecutionException.class,
            () -> SpotifyAccounts.startSignIn().thenCompose(first -> SpotifyAccounts.startSignIn()).get());
        assertEquals("A sign-in is already waiting for its code.", busy.getCause().getMessage());

        LauncherStandIn.stop();
        // After stop() nothing answers, and the failure must arrive as a readable message, not a
        // raw connection error.
        ExecutionException gone = assertThrows(ExecutionException.class, () -> SpotifyAccounts.listAccounts().get());
        assertEquals("The Panda launcher is not answering. Is it still open?", gone.getCause().getMessage());

        System.clearProperty("panda.launcher.api");
        assertFalse(SpotifyAccounts.isAvailable());
    }

    private static String[] commands(String... lines) {
        return String.join("\n", lines).split("\n");
    }

    private static String between(String out, String from, String to) {
        // If from is missing, start is -1 and substring throws. The same happens if to is not
        // found after from.
        int start = out.indexOf(from);
        return out.substring(start, out.indexOf(to, start));
    }
}
