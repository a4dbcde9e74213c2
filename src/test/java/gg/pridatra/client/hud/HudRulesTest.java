package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import net.minecraft.class_327;
import net.minecraft.class_332;

/** The rules the HUD modules rest on: anchoring, box placement, frame figures and the click window. */
class HudRulesTest {

    /**
     * FrameHook and ClickCounter hold static state, so each test below sets tracking or enabling
     * itself before relying on it.
     */
    @Test
    void anchorsPlaceBoxesAndAreFoundFromWhereABoxLies() {
        // a 40x20 box on a 300x200 screen: the column is the anchor modulo 3, the row the anchor divided by 3
        assertEquals(260, AnchorLayout.horizontalOffset(5, 300, 40));
        // Anchor 7 is row 2, the bottom edge: 200 - 20 = 180.
        assertEquals(180, AnchorLayout.verticalOffset(7, 200, 20));
        // the anchor is the third of the screen the box's centre falls in: top right
        assertEquals(2, AnchorLayout.getAnchor(260, 0, 40, 20, 300, 200));
    }

    @Test
    void boxesAreScaledAnchoredAndKeptOnScreen() {
        Module module = new Module("test", "Test", "A 40x20 box.") {
            @Override
            public int measureWidth(class_327 font) {
                return 40;
            }

            @Override
            public int measureHeight(class_327 font) {
                return 20;
            }

            @Override
            public void render(class_332 ctx, class_327 font, boolean preview) {
            }
        };
        PandaConfig.ModuleConfig config = new PandaConfig.ModuleConfig();
        module.setConfig(config);
        // The fields are changed after setConfig and still reach computeBox, which reads them on
        // each call.
        config.anchor = 8;
        config.offsetX = -4;
        config.offsetY = -4;
        config.scale = 1.5f;
        // Scaled by 1.5 the box is 60x30; anchor 8 puts it at 300 - 60 - 4 = 236 and 200 - 30 - 4
        // = 166.
        assertArrayEquals(new int[]{236, 166, 60, 30}, ModuleManager.computeBox(module, null, 300, 200));
        // pushed past the right and bottom edges, it stays fully on screen
        config.offsetX = 50;
        config.offsetY = 50;
        // 300 - 60 + 50 = 290 is cut back to 240, and 200 - 30 + 50 = 220 to 170.
        assertArrayEquals(new int[]{240, 170, 60, 30}, ModuleManager.computeBox(module, null, 300, 200));
        // and past the top left
        config.anchor = 0;
        config.offsetX = -10;
        config.offsetY = -10;
        assertArrayEquals(new int[]{0, 0, 60, 30}, ModuleManager.computeBox(module, null, 300, 200));
    }

    @Test
    void thePotionSampleIsMeasuredAsDrawnAndNeverShownAsAnEffect() {
        PotionModule potions = new PotionModule();
        potions.setConfig(new PandaConfig.ModuleConfig());
        class_327 font = new class_327();
        // the editor measures the box before drawing the sample in it: "Speed II" and "1:30", 4 px apart, 3 px insets
        assertEquals(82, potions.measureWidth(font));
        potions.render(new class_332(null, 300, 200), font, true);
        assertFalse(potions.hasContent(), "no effect is active");
    }

    @Test
    void frameFiguresComeFromTheLastSecondAndTheSlowestFrames() {
        FrameHook.setTracking(true);
        long now = 5_000_000_000L;
        FrameHook.frame(now);
        for (int i = 0; i < 99; i++) FrameHook.frame(now += 10_000_000L);
        // Each call closes one interval: 99 of 10 ms, then one of 100 ms, so 100 frames in all.
        FrameHook.frame(now += 100_000_000L);
        // the last second holds the 100 ms frame and 90 frames of 10 ms
        assertEquals(91f, FrameHook.getFps(), 0.01f);
        // Frame time is the second shared among the frames in it: 1000 / 91 is about 10.99 ms.
        assertEquals(1000f / 91, FrameHook.getFrameTime(), 0.01f);
        // the slowest 1% of 100 frames is the one 100 ms frame
        assertEquals(10f, FrameHook.getOnePercentLow(), 0.01f);

        FrameHook.setTracking(false);
        FrameHook.frame(now += 10_000_000L);
        // With tracking off the figure reads 0, even though frames were counted just before.
        assertEquals(0f, FrameHook.getFps());
    }

    @Test
    void clicksCountPerButtonForOneSecondWhileCounting() throws InterruptedException {
        ClickCounter.setEnabled(false);
        // This click is dropped for good: after enabling, two more clicks give 2, not 3.
        ClickCounter.recordClick(0);
        assertEquals(0, ClickCounter.getLeftCps());

        ClickCounter.setEnabled(true);
        ClickCounter.recordClick(0);
        ClickCounter.recordClick(0);
        ClickCounter.recordClick(1);
        assertEquals(2, ClickCounter.getLeftCps());
        assertEquals(1, ClickCounter.getRightCps());
        // 1100 ms is 100 ms past the one-second window, so all three clicks have aged out.
        Thread.sleep(1100);
        assertEquals(0, ClickCounter.getLeftCps());
        assertEquals(0, ClickCounter.getRightCps());
    }
}
