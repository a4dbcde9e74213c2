/*
 * Draws small icons from string bitmaps. Each public draw method hands one bitmap and a cell size
 * to drawBitmap, which walks the rows and draws each run of filled cells as one rectangle.
 * contrastColor derives a darker shade of a color and keeps its alpha.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_332;

/** Small pixel-art icons drawn from text bitmaps. */
public final class PixelIcons {

  /**
   * Each string is one row and each 'x' one filled cell; rows are measured one by one, so they
   * need not share a length.
   */
  private static final String[] PLAY_ICON = {
    "x......",
    "xxx....",
    "xxxxx..",
    "xxxxxxx",
    "xxxxx..",
    "xxx....",
    "x......",
  };

  private static final String[] PAUSE_ICON = {
    "xx..xx",
    "xx..xx",
    "xx..xx",
    "xx..xx",
    "xx..xx",
    "xx..xx",
    "xx..xx",
  };

  private static final String[] SKIP_NEXT_ICON = {
    "x....x",
    "xx...x",
    "xxx..x",
    "xxxx.x",
    "xxx..x",
    "xx...x",
    "x....x",
  };

  private static final String[] SKIP_PREVIOUS_ICON = {
    "x....x",
    "x...xx",
    "x..xxx",
    "x.xxxx",
    "x..xxx",
    "x...xx",
    "x....x",
  };

  private static final String[] SHUFFLE_ICON = {
    "....x..",
    "xx..xx.",
    "..xx.xx",
    "...x...",
    "..xx.xx",
    "xx..xx.",
    "....x..",
  };

  private static final String[] REPEAT_ICON = {
    ".....x.",
    "xxxxxxx",
    "x....x.",
    "x.....x",
    ".x....x",
    "xxxxxxx",
    ".x.....",
  };

  private static final String[] NOTE_ICON = {
    "...xxx",
    "...x.x",
    "...x.x",
    "...x..",
    ".xxx..",
    "xxxx..",
    ".xx...",
  };

  private static final String[] SPEAKER_ICON = {
    "...x...",
    "..xx.x.",
    "xxxx..x",
    "xxxx..x",
    "xxxx..x",
    "..xx.x.",
    "...x...",
  };

  private static final String[] SPEAKER_MUTED_ICON = {
    "...x...",
    "..xx...",
    "xxxx.x.x",
    "xxxx..x.",
    "xxxx.x.x",
    "..xx...",
    "...x...",
  };

  private static final String[] PLUS_ICON = {
    "..x..",
    "..x..",
    "xxxxx",
    "..x..",
    "..x..",
  };

  public static void drawPlayIcon(class_332 ctx, int x, int y, int color, int scale) {
    drawBitmap(ctx, PLAY_ICON, x, y, 0xFF0E0B18, 1);
  }

  public static void drawPauseIcon(class_332 ctx, int x, int y, int color, int scale) {
    drawBitmap(ctx, PAUSE_ICON, x, y, color, 1);
  }

  public static void drawSkipNextIcon(class_332 ctx, int x, int y, int color, int scale) {
    drawBitmap(ctx, SKIP_NEXT_ICON, x, y, 0xFFE4E4EA, 1);
  }

  public static void drawSkipPreviousIcon(class_332 ctx, int x, int y, int color, int scale) {
    drawBitmap(ctx, SKIP_PREVIOUS_ICON, x, y, 0xFFE4E4EA, 1);
  }

  public static void drawShuffleIcon(class_332 ctx, int x, int y, int color) {
    drawBitmap(ctx, SHUFFLE_ICON, x, y, color, 1);
  }

  public static void drawRepeatIcon(class_332 ctx, int x, int y, int color) {
    drawBitmap(ctx, REPEAT_ICON, x, y, color, 1);
  }

  /**
   * The note icon uses 2 pixel cells, so its 6 by 7 bitmap covers 12 by 14 pixels.
   */
  public static void drawNoteIcon(class_332 ctx, int x, int y, int color) {
    drawBitmap(ctx, NOTE_ICON, x, y, color, 2);
  }

  /**
   * muted only chooses between the two speaker bitmaps.
   */
  public static void drawSpeakerState(class_332 ctx, int x, int y, int color, boolean muted) {
    drawBitmap(ctx, muted ? SPEAKER_MUTED_ICON : SPEAKER_ICON, x, y, 0xFF85868F, 1);
  }

  public static void drawPlusIcon(class_332 ctx, int x, int y, int color) {
    drawBitmap(ctx, PLUS_ICON, x, y, color, 1);
  }

  /**
   * Alpha is forced to full before the blend toward black, 35% of the way, and the input's own
   * alpha byte is put back afterwards, so 0x80 alpha in gives 0x80 out.
   */
  public static int contrastColor(int color) {
    int base = color | 0xFF000000;
    int dark = DrawUtil.lerpColor(base, 0xFF000000, 0.35f);
    return DrawUtil.withAlpha(dark, color >>> 24);
  }

  // Every 'x' is a filled pixel; each horizontal run of filled pixels is drawn as one rectangle.
  private static void drawBitmap(
      class_332 ctx, String[] rows, int x, int y, int color, int pixelSize) {
    for (int row = 0; row < rows.length; row++) {
      String line = rows[row];
      int runStart = -1;
      // The loop runs one column past the end, where filled is false, so a run that reaches the
      // row's end is still drawn.
      for (int column = 0; column <= line.length(); column++) {
        boolean filled = column < line.length() && line.charAt(column) == 'x';
        if (filled && runStart < 0) runStart = column;
        if (!filled && runStart >= 0) {
          // Example: the row "xx..xx" with 1 pixel cells draws two rectangles, from x to x+2 and
          // from x+4 to x+6, each one pixel high at y+row.
          ctx.method_25294(
              x + runStart * pixelSize,
              y + row * pixelSize,
              x + column * pixelSize,
              y + (row + 1) * pixelSize,
              color);
          runStart = -1;
        }
      }
    }
  }
}
