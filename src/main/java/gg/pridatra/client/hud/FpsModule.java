package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * FPS, frame time and 1% low.
 * In the editor's preview the module falls back to sample values while
 * nothing has been tracked yet.
 */
public final class FpsModule extends Module {

    private String fpsText = "0 FPS";
    /** Stats line (frame time / 1% low); empty while both are disabled. */
    private String detailText = "";
    /** Counter behind the stats' update-every-5-ticks cadence. */
    private int tickCounter;

    public FpsModule() {
        super("fps", "FPS", "Frames per second, frame time and 1% low.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(
                new Option("frametime", "Frame time", true),
                new Option("lows", "1% low", true)
        );
    }

    @Override
    public void tick(class_310 client) {
        // Refresh the text only on every fifth tick.
        if (++tickCounter % 5 != 0) return;
        fpsText = Math.round(FrameHook.getFps()) + " FPS";
        StringBuilder builder = new StringBuilder();
        if (settings.getFlag("frametime", true)) {
            builder.append(String.format("%.1f ms", FrameHook.getFrameTime()));
        }
        if (settings.getFlag("lows", true)) {
            if (!builder.isEmpty()) builder.append("  ");
            builder.append("1% ").append(Math.round(FrameHook.getOnePercentLow()));
        }
        detailText = builder.toString();
    }

    @Override
    public int measureWidth(class_327 font) {
        return measureLines(font, new String[]{fpsText, detailText});
    }

    @Override
    public int measureHeight(class_327 font) {
        return detailText.isEmpty() ? 15 : 25;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        if (preview && FrameHook.getFps() == 0) {
            fpsText = "240 FPS";
            detailText = "4.2 ms  1% 180";
        }
        drawBackground(ctx, measureWidth(font), measureHeight(font));
        drawText(ctx, font, fpsText, 3, 3, settings.textColor);
        if (!detailText.isEmpty()) {
            drawText(ctx, font, detailText, 3, 13, settings.accentColor);
        }
    }
}
