package gg.pridatra.client.hud;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class SkinImages {
    /**
     * A file must start with exactly these bytes.
     */
    private static final byte[] PNG_HEADER = {-119, 80, 78, 71, 13, 10, 26, 10};

    // Returns an error message for bytes that aren't a usable skin PNG, or null if they are.
    public static String validateSkinPng(byte[] bytes) {
        // Both null and anything shorter than the header count as empty.
        if (bytes == null || bytes.length < PNG_HEADER.length) {
            return "That file is empty.";
        }
        for (int i = 0; i < PNG_HEADER.length; ++i) {
            if (bytes[i] != PNG_HEADER[i]) {
                return "Skins must be PNG files.";
            }
        }
        // The header check and this 1 MiB cap both run first, so rejected files are never decoded.
        if (bytes.length > 1048576) {
            return "That PNG is too large to be a skin.";
        }
        BufferedImage image;
        if ((image = decodePng(bytes)) == null) {
            return "That PNG couldn't be read.";
        }
        // Width must be 64 and height either 64 or 32, the two layouts toSkinPixels handles.
        if (image.getWidth() != 64 || image.getHeight() != 64 && image.getHeight() != 32) {
            return "Skins are 64x64 or 64x32. This one is " + image.getWidth() + "x" + image.getHeight() + ".";
        }
        return null;
    }

    // null means the bytes weren't a readable image.
    public static BufferedImage decodePng(byte[] bytes) {
        // A null from ImageIO.read means no reader accepted the data. Runtime errors on malformed
        // data also map to null.
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // 64x64 ARGB. Legacy 64x32 sheets get their leg and arm strips mirrored 32px down,
    // and a fully opaque hat layer is cleared.
    public static int[] toSkinPixels(BufferedImage src) {
        // Pixels are row-major with a 64px stride, so index is y*64 + x. Larger images are cropped
        // to the top-left 64x64, and missing pixels stay 0 (transparent).
        int[] pixels = new int[4096];
        for (int y = 0; y < Math.min(64, src.getHeight()); ++y) {
            for (int x = 0; x < Math.min(64, src.getWidth()); ++x) {
                pixels[(y << 6) + x] = src.getRGB(x, y);
            }
        }
        // This applies only to sheets exactly 32 tall. Rows 32..63 are still empty here, so the
        // copies overwrite no image data.
        if (src.getHeight() == 32) {
            copyLimb(pixels, 4, 16, 16, 32, 4, 4);
            copyLimb(pixels, 8, 16, 16, 32, 4, 4);
            copyLimb(pixels, 0, 20, 24, 32, 4, 12);
            copyLimb(pixels, 4, 20, 16, 32, 4, 12);
            copyLimb(pixels, 8, 20, 8, 32, 4, 12);
            copyLimb(pixels, 12, 20, 16, 32, 4, 12);
            copyLimb(pixels, 44, 16, -8, 32, 4, 4);
            copyLimb(pixels, 48, 16, -8, 32, 4, 4);
            copyLimb(pixels, 40, 20, 0, 32, 4, 12);
            copyLimb(pixels, 44, 20, -8, 32, 4, 12);
            copyLimb(pixels, 48, 20, -16, 32, 4, 12);
            copyLimb(pixels, 52, 20, -8, 32, 4, 12);
            boolean opaque = true;
            for (int y = 0; y < 16; ++y) {
                if (!opaque) break;
                for (int x = 32; x < 64; ++x) {
                    // Alpha of 128 or more counts as opaque; a single lower pixel keeps the whole
                    // hat area.
                    if ((pixels[(y << 6) + x] >>> 24) >= 128) continue;
                    opaque = false;
                    break;
                }
            }
            if (opaque) {
                for (int y = 0; y < 16; ++y) {
                    for (int x = 32; x < 64; ++x) {
                        pixels[(y << 6) + x] = 0;
                    }
                }
            }
        }
        return pixels;
    }

    // 64x32 ARGB sampled straight off the image, stepping by whole multiples of 64
    // for larger sheets.
    public static int[] toScaledPixels(BufferedImage src) {
        int w = src.getWidth();
        // Step uses integer division. Width 128 samples every 2nd pixel; width 100 gives step 1
        // and the left 64 columns. Rows past the source height stay 0.
        int step = Math.max(1, w / 64);
        int[] pixels = new int[2048];
        for (int y = 0; y < 32; ++y) {
            for (int x = 0; x < 64; ++x) {
                int sx;
                if ((sx = x * step) >= w || y * step >= src.getHeight()) continue;
                pixels[(y << 6) + x] = src.getRGB(sx, y * step);
            }
        }
        return pixels;
    }

    // Copies a 4-pixel-wide strip of h rows dy down and dx across, flipped horizontally.
    private static void copyLimb(int[] px, int x, int y, int dx, int dy, int w, int h) {
        // For example, x 4, y 16, dx 16, dy 32 copies columns 4..7 of rows 16.. into columns
        // 23..20 of rows 48.. .
        for (int row = 0; row < h; ++row) {
            for (int i = 0; i < 4; ++i) {
                px[((y + dy + row) << 6) + x + dx + (3 - i)] = px[((y + row) << 6) + x + i];
            }
        }
    }
}
