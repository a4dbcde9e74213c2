/*
 * Draws the current track's cover, title, artist and progress bar in a box sized by the cover and
 * progress flags. hasContent hides it while SpotifyClient reports no track. render falls back to a
 * fixed placeholder only in preview, so the editor can still lay it out.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Now-playing track from {@link SpotifyClient} with album art and progress.
 * Renders only while a track is known; the editor shows a placeholder.
 */
public final class SpotifyModule extends Module {
    private static final SpotifyClient.NowPlaying placeholder =
            new SpotifyClient.NowPlaying("", "Song title", "Artist", "", 200_000);

    public SpotifyModule() {
        super("spotify", "Spotify", "The song playing on Spotify with album art and progress. "
                + "Connect your account in this module's settings.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(new Option("cover", "Album art", true), new Option("progress", "Progress bar", true));
    }

    @Override
    public boolean hasContent() {
        return SpotifyClient.nowPlaying() != null;
    }

    private boolean showCover() {
        return settings.getFlag("cover", true);
    }

    @Override
    public int measureWidth(class_327 font) {
        // A 112-pixel text column plus 3 pixels of padding per side; the cover adds 36, giving 154
        // or 118.
        return (showCover() ? 36 : 0) + 112 + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        // With the cover, the 32-pixel art sets a 38-pixel height whether or not the bar shows.
        if (showCover()) return 38;
        return (settings.getFlag("progress", true) ? 26 : 20) + 6;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        SpotifyClient.NowPlaying np = SpotifyClient.nowPlaying();
        if (np == null) {
            if (!preview) return;
            np = placeholder; // no track: show the placeholder
        }
        int w = measureWidth(font);
        drawBackground(ctx, w, measureHeight(font));
        int x = 3;
        if (showCover()) {
            var tex = AlbumArtCache.get(np.imageUrl, 64);
            if (tex != null) {
                RenderHelper.drawTexture(ctx, tex.texture, 3, 3, 0, 0, 32, 32, 64, 64, 64, 64);
            } else {
                ctx.method_25294(3, 3, 35, 35, 0xFF1E1F25); // art not loaded
                PixelIcons.drawNoteIcon(ctx, 14, 13, settings.accentColor);
            }
            x += 36;
        }
        // && binds before ||: the preview placeholder always counts as idle, while a real track is
        // idle only when SpotifyClient says so.
        boolean idle = preview && np == placeholder || SpotifyClient.isIdle();
        int textX = x;
        if (!idle) {
            // Pause bars in front of the title while a track plays.
            PixelIcons.drawPauseIcon(ctx, x, 6, 0xFF9A9BA3, 1);
            textX += 8;
        }
        // The pause icon takes 8 pixels, leaving the title 104; the artist keeps the full 112.
        int textWidth = 112 - (textX - x);
        drawText(ctx, font, font.method_27523(np.title, textWidth), textX, 6, settings.textColor);
        drawText(ctx, font, font.method_27523(np.artist, 112), x, 17, PixelIcons.contrastColor(settings.textColor));
        if (settings.getFlag("progress", true)) {
            int barY = showCover() ? 31 : 28;
            int progress = np == placeholder ? 80_000 : SpotifyClient.progressMs();
            // A zero or negative duration gives an empty bar instead of dividing by zero; the
            // placeholder gives 80,000 / 200,000 = 0.4, a 45-pixel fill.
            float frac = np.durationMs <= 0 ? 0 : (float) progress / np.durationMs;
            ctx.method_25294(x, barY, x + 112, barY + 2, 0x40FFFFFF);
            ctx.method_25294(x, barY, x + Math.round(112 * frac), barY + 2, settings.accentColor);
        }
    }
}
