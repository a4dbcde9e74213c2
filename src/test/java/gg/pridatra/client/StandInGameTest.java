package gg.pridatra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the stand-in game loads it: Fabric's start, the title screen mixin, the HUD in a world. */
class StandInGameTest {
    @Test
    void startsOnPandaTitleAndDrawsHudInWorld(@TempDir Path dir) {
        String out = StandInGame.run(dir, List.of(), "world enter", "tick", "frame", "quit");
        assertTrue(out.contains("Panda Client ready: 20 HUD modules"), out);
        assertEquals("gg.pridatra.client.hud.TitleScreen", firstScreen(out), out);
        // the coordinates module's text, drawn by the HUD layer the mod registered
        assertTrue(out.contains("[draw] text \"X 0  Y -60  Z 0\""), out);
    }

    @Test
    void vanillaTitleStaysWhenAskedFor(@TempDir Path dir) {
        String byProperty = StandInGame.run(dir, List.of("-Dpanda.vanillaTitle=true"), "quit");
        // Under the vanilla-title property, the first screen is expected to be the game's own
        // class, by its mapped name.
        assertEquals("net.minecraft.class_442", firstScreen(byProperty), byProperty);
    }

    private static String firstScreen(String out) {
        // substring(9) drops the 9-character "[screen] " prefix. When no screen opened, the
        // fallback text reads "(none opened)", so assertEquals fails with a readable value.
        return out.lines().filter(line -> line.startsWith("[screen] ")).findFirst().orElse("[screen] (none opened)").substring(9);
    }
}
