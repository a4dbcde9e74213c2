package gg.pridatra.client.hud;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class SkinTextures {
    /**
     * These are plain HashMaps; the download callback hops to the client thread before touching
     * them.
     */
    private static final Map<String, class_2960> SKIN_CACHE = new HashMap<>();
    /**
     * getOrLoad keys and URLs share these same collections.
     */
    private static final Set<String> pendingUrls = new HashSet<>();
    private static final Set<String> failedKeys = new HashSet<>();
    private static int skinCounter;

    // Decodes the supplied PNG bytes once and caches the texture under key;
    // a failed decode is remembered so it isn't retried.
    public static class_2960 getOrLoad(String key, Supplier<byte[]> bytes) {
        class_2960 cached;
        // A remembered failure returns null without calling the supplier; the supplier runs only
        // on a miss.
        if ((cached = SKIN_CACHE.get(key)) != null || failedKeys.contains(key)) {
            return cached;
        }
        byte[] data;
        BufferedImage image;
        // Null bytes count as a failed decode.
        if ((image = (data = bytes.get()) == null ? null : SkinImages.decodePng(data)) == null) {
            failedKeys.add(key);
            return null;
        }
        return createTexture(key, SkinImages.toSkinPixels(image), 64, 64);
    }

    // Starts the download in the background and returns null until the texture
    // is registered on the client thread.
    public static class_2960 getSkin(String url) {
        return loadSkin(url, true);
    }

    // Like getSkin, but the image is sampled as-is into a 64x32 texture.
    public static class_2960 getTexture(String url) {
        return loadSkin(url, false);
    }

    // Forgets the key and frees its texture, so the next load fetches it again.
    public static void evict(String cacheKey) {
        failedKeys.remove(cacheKey);
        class_2960 dropped;
        if ((dropped = SKIN_CACHE.remove(cacheKey)) != null) {
            class_310.method_1551().method_1531().method_4615(dropped);
        }
    }

    /**
     * The cache is keyed by URL alone, so whichever layout loads a URL first is what both getSkin
     * and getTexture return for it.
     */
    private static class_2960 loadSkin(String url, boolean skinLayout) {
        if (url == null) {
            return null;
        }
        class_2960 cached;
        if ((cached = SKIN_CACHE.get(url)) != null) {
            return cached;
        }
        // A false from pendingUrls.add means a fetch is already running, so each URL has at most
        // one download at a time.
        if (failedKeys.contains(url) || !pendingUrls.add(url)) {
            return null;
        }
        SkinFetcher.fetch(url).whenComplete((bytes, err) -> class_310.method_1551().execute(() -> {
            pendingUrls.remove(url);
            BufferedImage img;
            // A fetch error and an undecodable body are both remembered as failures until evicted.
            if ((img = err == null ? SkinImages.decodePng(bytes) : null) == null) {
                failedKeys.add(url);
                return;
            }
            if (skinLayout) {
                createTexture(url, SkinImages.toSkinPixels(img), 64, 64);
            } else {
                createTexture(url, SkinImages.toScaledPixels(img), 64, 32);
            }
        }));
        return null;
    }

    private static class_2960 createTexture(String key, int[] px, int w, int h) {
        // Width is always 64 and rows are read with a 64 stride, so px needs at least 64*h values.
        class_1011 nativeImage = new class_1011(64, h, false);
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < 64; ++x) {
                nativeImage.method_61941(x, y, px[(y << 6) + x]);
            }
        }
        class_2960 id;
        // The counter gives every texture a fresh id (skins/0, skins/1, ...), and ids are not
        // reused after evict.
        DynamicTextures.register(id = class_2960.method_60655("pandaclient", "skins/" + skinCounter++),
            nativeImage, "panda skin preview");
        SKIN_CACHE.put(key, id);
        return id;
    }
}
