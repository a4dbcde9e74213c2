package gg.pridatra.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the built mod in the stand-in game (standin.launch.Launch) in a fresh JVM, as a player would with typed commands.
 * <p>
 * {@code String out = StandInGame.run(gameDir, List.of("-Dpanda.vanillaTitle=true"), "world enter", "frame", "quit");}
 * <p>
 * gameDir is the game folder (config/ is made inside it; use a JUnit {@code @TempDir}); jvmArgs go to the game's JVM
 * (system properties such as {@code -Dpanda.hud.off=true}); the commands are written to its standard input, one a line
 * (the README lists them; the game quits at the end of its input). Returns everything the game printed, standard output
 * and error together: log lines, "[screen] ...", "[draw] ...", "[chat] ..." and so on. Fails when the game does not end
 * within two minutes. The mod comes from the system property panda.mod.jar (mod/pom.xml sets it for the tests).
 */
public final class StandInGame {
    private StandInGame() {
    }

    public static String run(Path gameDir, List<String> jvmArgs, String... commands) {
        // Prefer the class path Surefire reports so the game's JVM sees the same classes as the
        // test. Fall back to java.class.path when run outside Surefire.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String mod = System.getProperty("panda.mod.jar");
        if (mod == null) throw new IllegalStateException("panda.mod.jar is not set");
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // JVM options must come before -cp and the main class, or the java launcher passes them to
        // Launch as program arguments.
        command.addAll(jvmArgs);
        command.addAll(List.of("-cp", classPath, "standin.launch.Launch", "--dir", gameDir.toString(), "--mod", mod));
        try {
            // Merging standard error into standard output lets one reader drain both and keeps
            // their lines in the order printed.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Drain the output while commands are still being written. If nothing reads it, the
            // game can block on a full pipe and never reach the rest of its input.
            Thread reader = new Thread(() -> copy(process.getInputStream(), output));
            reader.start();
            // Closing standard input is what ends the game's input, so it quits even without a
            // "quit" command.
            try (OutputStream in = process.getOutputStream()) {
                for (String line : commands) in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the game ended before reading everything; its output says why
            }
            if (!process.waitFor(2, TimeUnit.MINUTES)) {
                process.destroyForcibly();
                // Give the reader time to collect what was printed before the kill, so the failure
                // message shows it.
                reader.join(5000);
                throw new AssertionError("the stand-in game did not end; it printed:\n" + output.toString(StandardCharsets.UTF_8));
            }
            // The process has ended, but the reader may still be copying its last bytes. Joining
            // first keeps the returned text complete.
            reader.join(5000);
            return output.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restore the interrupt flag before turning the interruption into an unchecked
            // exception.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static void copy(InputStream from, ByteArrayOutputStream to) {
        try (from) {
            from.transferTo(to);
        } catch (IOException ignored) {
            // the stream closes when the process ends
        }
    }
}
