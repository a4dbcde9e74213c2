/*
 * Draws flat UI pieces from filled rectangles: clipped and stepped-corner boxes, a layered shadow,
 * a toggle, buttons, a level bar and two glyphs, plus a hit test and two ARGB color helpers.
 * drawRoundedBorder and drawShadow are built on drawRoundedRect, and drawToggle blends its colors
 * with lerpColor. Colors are packed ARGB ints with alpha in the top byte.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_327;
import net.minecraft.class_332;

public final class DrawUtil {
    // Shared UI color palette.
    public static final int[] PALETTE = {
        0xFFFFFFFF, 0xFFC9CAD2, 0xFF7E7F88, 0xFF141418, 0xFF9B7BFF, 0xFF6E8BFF,
        0xFF4FD1E8, 0xFF6EE7A0, 0xFFF5D06B, 0xFFFF9F5A, 0xFFFF7B7B, 0xFFFF7BD5};
    /**
     * Half-open test: left and top edges are inside, right and bottom edges are not, so with x=10
     * and w=20 a mouseX of 10 hits and 30 misses; a zero or negative w or h never hits.
     */
    public static boolean contains(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
    }

    /**
     * The border is painted as two overlapping rects, one inset 1px horizontally and one inset 1px
     * vertically, which leaves the four corner pixels bare; the fill then covers everything 1px
     * inside, leaving a 1px edge with clipped corners.
     */
    public static void drawBeveledBox(class_332 ctx, int x, int y, int w, int h, int fill, int border) {
        ctx.method_25294(x + 1, y, x + w - 1, y + h, border);
        ctx.method_25294(x, y + 1, x + w, y + h - 1, border);
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    /**
     * Same clipped-corner shape as the border in drawBeveledBox, in one color: for an 8x8 box
     * every pixel but the four corners is painted.
     */
    public static void drawCutRect(class_332 ctx, int x, int y, int w, int h, int fill) {
        ctx.method_25294(x + 1, y, x + w - 1, y + h, fill);
        ctx.method_25294(x, y + 1, x + w, y + h - 1, fill);
    }

    // A filled rect with stepped corners.
    public static void drawRoundedRect(class_332 ctx, int x, int y, int w, int h, int fill) {
        // Five bands: rows 0 and h-1 are inset 2px, rows 1 and h-2 are inset 1px, and the middle
        // runs full width, which gives two-step corners.
        ctx.method_25294(x + 2, y, x + w - 2, y + 1, fill);
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + 2, fill);
        ctx.method_25294(x, y + 2, x + w, y + h - 2, fill);
        ctx.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, fill);
        ctx.method_25294(x + 2, y + h - 1, x + w - 2, y + h, fill);
    }

    // A cut-cornered border: an outline rect with the fill inset 1px.
    public static void drawRoundedBorder(class_332 ctx, int x, int y, int w, int h, int fill, int border) {
        // Border first, then the fill 2px smaller each way over it, so a 1px ring of border stays
        // visible all round, corners included.
        drawRoundedRect(ctx, x, y, w, h, border);
        drawRoundedRect(ctx, x + 1, y + 1, w - 2, h - 2, fill);
    }

    // Faked layered drop shadow: dark translucent rects grown around x,y,w,h.
    public static void drawShadow(class_332 ctx, int x, int y, int w, int h) {
        // Six layers, each 1px larger on every side and shifted 3px down, with alpha 22-3i: 19 for
        // the innermost (i=1) down to 4 for the outermost (i=6). The overlaps make the shadow
        // darkest next to the box.
        for (int i = 1; i <= 6; i++) {
            drawRoundedRect(ctx, x - i, y - i + 3, w + i * 2, h + i * 2, withAlpha(0x000000, 22 - i * 3));
        }
    }

    // Small 5x5 glyph built from rects; the color argument is not used.
    public static void drawPandaIcon(class_332 ctx, int x, int y, int color) {
        // Rows widen from 1px to 5px, narrow to 3px, then split into two 2px feet with a gap at
        // x+2.
        ctx.method_25294(x + 2, y, x + 3, y + 1, 0xFFF2C46B);
        ctx.method_25294(x + 1, y + 1, x + 4, y + 2, 0xFFF2C46B);
        ctx.method_25294(x, y + 2, x + 5, y + 3, 0xFFF2C46B);
        ctx.method_25294(x + 1, y + 3, x + 4, y + 4, 0xFFF2C46B);
        ctx.method_25294(x, y + 4, x + 2, y + 5, 0xFFF2C46B);
        ctx.method_25294(x + 3, y + 4, x + 5, y + 5, 0xFFF2C46B);
    }

    // 22x12 toggle: track and thumb colors blend from off to on by value.
    public static void drawToggle(class_332 ctx, int x, int y, float value) {
        // The 8x8 thumb starts 2px in and slides 10px: value 0.5 puts it at x+7, and value 1 spans
        // x+12 to x+20, 2px from the right end.
        drawCutRect(ctx, x, y, 22, 12, lerpColor(0xFF25262C, 0xFF4E3D8F, value));
        drawCutRect(ctx, Math.round(x + 2 + 10f * value), y + 2, 8, 8, lerpColor(0xFF85868F, 0xFFF3F3F6, value));
    }

    public static void drawButton(class_332 ctx, class_327 font, int x, int y, int w, int h,
                           String label, boolean hovered, boolean accent) {
        // Accent buttons draw their edge in the fill color, so no separate border shows; plain
        // buttons keep a fixed grey edge.
        int bg = accent ? (hovered ? 0xFFAE94FF : 0xFF9B7BFF) : (hovered ? 0xFF25262C : 0xFF18191D);
        int edge = accent ? bg : 0xFF2A2B32;
        drawBeveledBox(ctx, x, y, w, h, bg, edge);
        // The label is centered horizontally by its measured width and placed at (h-8)/2
        // vertically; integer division rounds odd leftovers toward the top-left.
        ctx.method_51433(font, label, x + (w - font.method_1727(label)) / 2, y + (h - 8) / 2,
            accent ? 0xFF0E0B18 : 0xFFE4E4EA, false);
    }

    // A flat 2px level bar; value is clamped to [0, 1].
    public static void drawSlider(class_332 ctx, int x, int y, int w, float value) {
        float v = Math.max(0f, Math.min(1f, value));
        // Track and filled part share rows y+4 and y+5; the filled part runs from x to knobX, so
        // w=100 and value 0.25 give knobX = x+25.
        ctx.method_25294(x, y + 4, x + w, y + 6, 0xFF25262C);
        int knobX = x + Math.round(w * v);
        ctx.method_25294(x, y + 4, knobX, y + 6, 0xFF9B7BFF);
        // The knob spans knobX-3 to knobX+4, so it overhangs the track by 3px at value 0 and by
        // 4px at value 1.
        drawCutRect(ctx, knobX - 3, y + 1, 7, 8, 0xFFF3F3F6);
    }

    // 7x7 glyph of three bars with knobs, built from rects; the color argument is not used.
    public static void drawSlidersIcon(class_332 ctx, int x, int y, int color) {
        // Three 1px bars 3px apart; the 2px by 3px knobs straddle them right, left, right, and the
        // top knob starts 1px above y, so the glyph covers rows y-1 to y+7.
        ctx.method_25294(x, y + 0, x + 7, y + 1, 0xFF85868F);
        ctx.method_25294(x, y + 3, x + 7, y + 4, 0xFF85868F);
        ctx.method_25294(x, y + 6, x + 7, y + 7, 0xFF85868F);
        ctx.method_25294(x + 4, y - 1, x + 6, y + 2, 0xFF85868F);
        ctx.method_25294(x + 1, y + 2, x + 3, y + 5, 0xFF85868F);
        ctx.method_25294(x + 4, y + 5, x + 6, y + 8, 0xFF85868F);
    }

    public static int withAlpha(int rgb, int alpha) {
        // Keeps the low 24 bits of rgb and the low 8 bits of alpha, so any alpha in rgb is dropped
        // and 256 wraps to 0: withAlpha(0x123456, 128) gives 0x80123456.
        return (alpha & 255) << 24 | (rgb & 0xFFFFFF);
    }

    public static int lerpColor(int a, int b, float t) {
        // t within 0.001 of an end, or outside [0,1], returns that endpoint unchanged; otherwise
        // each channel is interpolated and rounded. For a=0xFF000000, b=0xFF0000FF and t=0.5, blue
        // is round(127.5)=128, giving 0xFF000080.
        if (t <= 0.001f) return a;
        if (t >= 0.999f) return b;
        // Alpha is read with >>> so a set top bit is not sign-extended; the other channels are
        // masked after shifting.
        int aa = a >>> 24, ar = a >> 16 & 255, ag = a >> 8 & 255, ab = a & 255;
        int ba = b >>> 24, br = b >> 16 & 255, bg = b >> 8 & 255, bb = b & 255;
        return Math.round(aa + (ba - aa) * t) << 24 | Math.round(ar + (br - ar) * t) << 16
            | Math.round(ag + (bg - ag) * t) << 8 | Math.round(ab + (bb - ab) * t);
    }
}
