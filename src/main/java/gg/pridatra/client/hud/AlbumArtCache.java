/*
 * Turns an image address into a square texture of the requested size, downloading it at most once
 * per address and size. get() answers from the cache at once, or starts an asynchronous download
 * and returns null. The download callback hands its result to the client through execute, and
 * there the sets are updated and the pixels scaled and registered. A key that failed stays failed,
 * so get() keeps answering null for it.
 */
package gg.pridatra.client.hud;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Album and playlist covers: downloaded once per address and size, scaled to a square texture.
 * get() answers null until the image is ready (and for an address that failed).
 */
public final class AlbumArtCache {

	/**
	 * Keyed by "size url", so one address asked for at two sizes gets two textures.
	 */
	private static final Map<String, CachedImage> images = new HashMap<>();
	/**
	 * add() returns false for a key already in flight, which stops a second request for it.
	 */
	private static final Set<String> pending = new HashSet<>();
	/**
	 * Nothing removes keys from here.
	 */
	private static final Set<String> failed = new HashSet<>();
	private static int counter;

	private AlbumArtCache() {
	}

	public static final class CachedImage {
		public final class_2960 texture;

		CachedImage(class_2960 texture) {
			this.texture = texture;
		}
	}

	public static CachedImage get(String url, int size) {
		if (url == null || url.isEmpty()) {
			return null;
		}
		String key = size + " " + url;
		CachedImage image = images.get(key);
		// Returns the cached image, or null while the key is failed or already pending; falls
		// through only when add() just claimed the key.
		if (image != null || failed.contains(key) || !pending.add(key)) {
			return image;
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(15)).build();
		SpotifyClient.httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).whenComplete((response, err) -> {
			// Decoding runs on the HTTP thread; a network error, any status but 200 or an
			// unreadable PNG all leave decoded null.
			BufferedImage decoded = err == null && response.statusCode() == 200 ? SkinImages.decodePng(response.body()) : null;
			class_310.method_1551().execute(() -> {
				pending.remove(key);
				if (decoded == null) {
					failed.add(key);
					return;
				}
				class_1011 pixels = new class_1011(size, size, false);
				for (int y = 0; y < size; y++) {
					for (int x = 0; x < size; x++) {
						// Nearest-neighbour sampling: for a 300 px wide source and size 64, x = 63
						// reads column 63*300/64 = 295.
						pixels.method_61941(x, y, decoded.getRGB(x * decoded.getWidth() / size, y * decoded.getHeight() / size));
					}
				}
				// The counter gives each texture its own path: album_art/0, album_art/1, and so
				// on.
				class_2960 id = class_2960.method_60655("pandaclient", "album_art/" + counter++);
				DynamicTextures.register(id, pixels, "panda album art");
				images.put(key, new CachedImage(id));
			});
		});
		// The first call for a key always returns null.
		return null;
	}
}
