/*
 * Runs a Spotify player in one of two modes. When a desktop Spotify window is found and no account
 * is signed in, it reads the track from the window title and posts media commands to that window.
 * Otherwise it polls the Web API player endpoint and sends player commands. update runs each tick:
 * it rereads the window title at most once a second and starts at most one poll at a time, holding
 * back until nextPoll and retryAt have passed. Commands set state optimistically, run one after
 * another through lastCommand, and bump commandCount so that a poll started before them throws its
 * answer away. Every request goes through call, which adds the token from SpotifyAuth, tries once
 * more after a 401 and turns a non-2xx answer into a SpotifyApiException carrying a message for
 * the user.
 */
package gg.pridatra.client.hud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.IntByReference;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import net.minecraft.class_310;

/**
 * The Spotify player: the Web API for a signed-in account, or the desktop app on this Windows PC
 * (window title and media commands, no sign-in). State is polled while the screen or the HUD module needs it.
 */
public final class SpotifyClient {

	/**
	 * Shared by every Web API request made here. Redirects are followed.
	 */
	static final HttpClient httpClient = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(10))
			.followRedirects(HttpClient.Redirect.NORMAL)
			.build();

	/**
	 * The panda.spotify.api system property can replace the API base URL. It is joined to paths
	 * such as /v1/me/player.
	 */
	private static final String apiUrl = System.getProperty("panda.spotify.api", "https://api.spotify.com");

	/**
	 * All state is volatile because HTTP callbacks write it on other threads while update and the
	 * screen read it.
	 */
	private static volatile NowPlaying nowPlaying;
	private static volatile boolean fetched;
	private static volatile boolean playing;
	private static volatile boolean shuffling;
	private static volatile RepeatMode repeat = RepeatMode.OFF;
	private static volatile int volume = -1;
	private static volatile String activeDevice = "";
	/**
	 * Together with progressTime, this forms the anchor from which progressMs extrapolates while a
	 * track plays.
	 */
	private static volatile int progressAt;
	private static volatile long progressTime;
	private static volatile String footer = "";
	// A failed command's message stays this long even if the next poll goes through.
	private static volatile long footerUntil;

	private static volatile boolean polling;
	private static volatile long nextPoll;
	// Set from a 429's Retry-After: no polling before then.
	private static volatile long retryAt;
	// Bumped by every command so a poll that started before it can't undo its optimistic state.
	private static volatile int commandCount;
	private static CompletableFuture<Void> lastCommand = CompletableFuture.completedFuture(null);

	/**
	 * Non-null only while a desktop Spotify window was found on the last check; this alone decides
	 * isConnected.
	 */
	private static volatile String desktopTitle;
	private static String computerName;
	private static long nextDesktopCheck;

	private SpotifyClient() {
	}

	public static final class NowPlaying {
		public final String uri;
		public final String title;
		public final String artist;
		public final String imageUrl;
		public final int durationMs;

		public NowPlaying(String uri, String title, String artist, String imageUrl, int durationMs) {
			this.uri = uri;
			this.title = title;
			this.artist = artist;
			this.imageUrl = imageUrl;
			this.durationMs = durationMs;
		}
	}

	public static final class PlaylistItem {
		public final String uri;
		public final String title;
		public final String subtitle;
		public final String imageUrl;

		PlaylistItem(String uri, String title, String subtitle, String imageUrl) {
			this.uri = uri;
			this.title = title;
			this.subtitle = subtitle;
			this.imageUrl = imageUrl;
		}
	}

	public static final class Device {
		public final String id;
		public final String name;
		public final String subtitle;
		public final boolean active;

		Device(String id, String name, String subtitle, boolean active) {
			this.id = id;
			this.name = name;
			this.subtitle = subtitle;
			this.active = active;
		}
	}

	public enum RepeatMode {
		OFF("off"), CONTEXT("context"), TRACK("track");

		final String apiName;

		RepeatMode(String apiName) {
			this.apiName = apiName;
		}
	}

	// --- state read by the screen and the HUD module ---

	public static boolean isConnected() {
		// This means a desktop window exists, not that a Web API account is signed in.
		return desktopTitle != null;
	}

	public static boolean isLocalPlayer() {
		return isConnected() && !SpotifyAuth.isSignedIn();
	}

	public static String deviceName() {
		if (!isConnected()) {
			return "";
		}
		if (computerName == null) {
			// The computer name is looked up once and then cached.
			computerName = Kernel32Util.getComputerName();
		}
		return computerName;
	}

	public static NowPlaying nowPlaying() {
		// In local mode the track comes from the window title each time; otherwise it is the last
		// polled one.
		return isLocalPlayer() ? desktopTrack() : nowPlaying;
	}

	public static boolean isPlaying() {
		return isLocalPlayer() ? desktopTrack() != null : nowPlaying != null && playing;
	}

	// True once the state is known and nothing plays; before the first answer the player says "Loading...".
	public static boolean isIdle() {
		return isLocalPlayer() ? desktopTrack() == null : fetched && !isPlaying();
	}

	public static int progressMs() {
		NowPlaying np = nowPlaying;
		if (isLocalPlayer() || np == null) {
			return 0;
		}
		// For example, with progressAt 30000 set 2000 ms ago while playing, this gives 32000. The
		// value is clamped to 0..durationMs, so a track with duration 0 always reports 0.
		long progress = playing ? progressAt + System.currentTimeMillis() - progressTime : progressAt;
		return (int) Math.max(0, Math.min(np.durationMs, progress));
	}

	public static boolean canSeek() {
		return !isLocalPlayer() && nowPlaying != null && nowPlaying.durationMs > 0;
	}

	public static boolean hasShuffle() {
		// Shuffle and repeat are offered only after a poll has succeeded and it named an active
		// device.
		return !isLocalPlayer() && fetched && !activeDevice.isEmpty();
	}

	public static boolean hasRepeat() {
		return hasShuffle();
	}

	public static boolean isShuffling() {
		return shuffling;
	}

	public static RepeatMode repeatMode() {
		return repeat;
	}

	// -1 when the volume can't be set (desktop app, or a device without volume control).
	public static int volume() {
		return isLocalPlayer() ? -1 : volume;
	}

	public static String activeDeviceName() {
		return activeDevice;
	}

	public static String footerText() {
		return isLocalPlayer() ? "" : footer;
	}

	/**
	 * Bumping commandCount makes any poll already in flight discard its answer, so stale state
	 * can't come back after a reset.
	 */
	public static void reset() {
		nowPlaying = null;
		fetched = false;
		playing = false;
		shuffling = false;
		repeat = RepeatMode.OFF;
		volume = -1;
		activeDevice = "";
		footer = "";
		nextPoll = 0L;
		commandCount++;
	}

	static void onSignedIn() {
		footer = "";
		// With nextPoll at 0, the next update polls at once, unless a 429 wait is still running.
		nextPoll = 0L;
	}

	// Called every client tick; polls only while something shows the player.
	public static void update(class_310 client, boolean enabled) {
		long now = System.currentTimeMillis();
		// The window check is limited to once a second. Any Throwable from the native calls counts
		// as no window found.
		if (DpapiCrypto.isWindows() && now >= nextDesktopCheck) {
			nextDesktopCheck = now + 1000L;
			try {
				desktopTitle = Desktop.findTitle();
			} catch (Throwable e) {
				desktopTitle = null;
			}
		}
		// Signed out (here or by Spotify refusing the saved login): forget the last state.
		if (fetched && !SpotifyAuth.isSignedIn()) {
			// This runs once per sign-out, because reset clears fetched.
			reset();
		}
		// Only one poll runs at a time. Beyond that, the poll waits until the player is shown, the
		// Web API mode is in use, an account is signed in, and both the poll delay and any 429
		// wait have passed.
		if (!enabled || isLocalPlayer() || polling || now < nextPoll || now < retryAt || !SpotifyAuth.isSignedIn()) {
			return;
		}
		polling = true;
		// This snapshot is compared when the answer arrives; any command sent meanwhile makes the
		// answer stale.
		int commands = commandCount;
		call("GET", "/v1/me/player", null, true).whenComplete((json, err) -> {
			polling = false;
			if (err != null) {
				footer = errorMessage(err);
				// After an error the next poll waits 5 s; after a success it waits 1 s.
				nextPoll = System.currentTimeMillis() + 5000L;
				return;
			}
			nextPoll = System.currentTimeMillis() + 1000L;
			// A command's error message stays on the footer until footerUntil, even if this poll
			// succeeds.
			if (System.currentTimeMillis() >= footerUntil) {
				footer = "";
			}
			if (commands == commandCount) {
				applyPlayer(json);
			}
		});
	}

	private static void applyPlayer(JsonObject json) {
		// 204 No Content: no device is playing anything.
		JsonObject item = json == null ? null : object(json, "item");
		JsonObject device = json == null ? null : object(json, "device");
		// A null json gives a null nowPlaying, playing false, progress 0, repeat OFF, no device
		// and volume -1, but still marks the state as fetched.
		nowPlaying = item == null ? null : new NowPlaying(string(item, "uri"), string(item, "name"), artists(item),
				imageUrl(object(item, "album"), 300), item.has("duration_ms") ? item.get("duration_ms").getAsInt() : 0);
		playing = json != null && json.has("is_playing") && json.get("is_playing").getAsBoolean();
		progressAt = json != null && json.has("progress_ms") && !json.get("progress_ms").isJsonNull() ? json.get("progress_ms").getAsInt() : 0;
		progressTime = System.currentTimeMillis();
		shuffling = json != null && json.has("shuffle_state") && json.get("shuffle_state").getAsBoolean();
		// A missing or unknown repeat_state leaves OFF.
		repeat = RepeatMode.OFF;
		for (RepeatMode mode : RepeatMode.values()) {
			if (json != null && mode.apiName.equals(string(json, "repeat_state"))) {
				repeat = mode;
			}
		}
		activeDevice = device == null ? "" : string(device, "name");
		// Volume is -1 when there is no device, when volume_percent is missing or null, or when
		// supports_volume is false.
		volume = device == null || device.get("volume_percent") == null || device.get("volume_percent").isJsonNull()
				|| device.has("supports_volume") && !device.get("supports_volume").getAsBoolean()
				? -1 : device.get("volume_percent").getAsInt();
		fetched = true;
	}

	// --- player commands (Web API needs Premium; the desktop app takes media commands) ---

	public static void togglePlayPause() {
		if (isLocalPlayer()) {
			Desktop.send(Desktop.PLAY_PAUSE);
			return;
		}
		boolean pause = isPlaying();
		// The progress is frozen at its current extrapolated value before playing flips, so
		// pausing stops the bar where it is and resuming counts on from there.
		progressAt = progressMs();
		progressTime = System.currentTimeMillis();
		playing = !pause;
		command("PUT", pause ? "/v1/me/player/pause" : "/v1/me/player/play", null);
	}

	public static void skipNext() {
		if (isLocalPlayer()) {
			Desktop.send(Desktop.NEXT);
		} else {
			command("POST", "/v1/me/player/next", null);
		}
	}

	public static void skipPrevious() {
		if (isLocalPlayer()) {
			Desktop.send(Desktop.PREVIOUS);
		} else {
			command("POST", "/v1/me/player/previous", null);
		}
	}

	// Seeks to a fraction of the track (the progress slider's value).
	public static void seek(float fraction) {
		NowPlaying np = nowPlaying;
		if (!canSeek() || np == null) {
			return;
		}
		// For example, a fraction of 0.25 on a 200000 ms track seeks to 50000. A fraction of 1.3
		// is clamped to 1, giving 200000.
		int position = Math.round(Math.max(0f, Math.min(1f, fraction)) * np.durationMs);
		progressAt = position;
		progressTime = System.currentTimeMillis();
		command("PUT", "/v1/me/player/seek?position_ms=" + position, null);
	}

	public static void setVolumePercent(int percent) {
		int clamped = Math.max(0, Math.min(100, percent));
		volume = clamped;
		command("PUT", "/v1/me/player/volume?volume_percent=" + clamped, null);
	}

	public static void toggleShuffle() {
		// This is an optimistic flip; the poll that follows every command reads back the real
		// state.
		shuffling = !shuffling;
		command("PUT", "/v1/me/player/shuffle?state=" + shuffling, null);
	}

	public static void cycleRepeat() {
		// Cycles OFF, CONTEXT, TRACK and back to OFF, following the enum order.
		repeat = RepeatMode.values()[(repeat.ordinal() + 1) % RepeatMode.values().length];
		command("PUT", "/v1/me/player/repeat?state=" + repeat.apiName, null);
	}

	public static void playItem(PlaylistItem item) {
		JsonObject body = new JsonObject();
		// A single track goes in a uris array; any other URI, a playlist or the Liked Songs
		// collection built by loadPlaylists, becomes context_uri.
		if (item.uri.startsWith("spotify:track:")) {
			JsonArray uris = new JsonArray();
			uris.add(item.uri);
			body.add("uris", uris);
		} else {
			body.addProperty("context_uri", item.uri);
		}
		command("PUT", "/v1/me/player/play", body.toString());
	}

	public static void queueItem(PlaylistItem item) {
		command("POST", "/v1/me/player/queue?uri=" + encode(item.uri), null);
	}

	public static CompletableFuture<Void> transferTo(Device device) {
		JsonObject body = new JsonObject();
		JsonArray ids = new JsonArray();
		ids.add(device.id);
		body.add("device_ids", ids);
		// Passes the current playing state, so playback continues on the new device only if it was
		// playing.
		body.addProperty("play", isPlaying());
		return command("PUT", "/v1/me/player", body.toString());
	}

	// Commands go out one after another, so two quick clicks reach Spotify in the order they were made.
	private static synchronized CompletableFuture<Void> command(String method, String path, String body) {
		commandCount++;
		// handle maps an earlier command's failure to null, so one failed command doesn't stop the
		// ones queued after it. synchronized keeps the read and write of lastCommand paired.
		CompletableFuture<JsonObject> response = lastCommand.handle((ignored, earlier) -> null)
				.thenCompose(ignored -> call(method, path, body, true));
		CompletableFuture<Void> sent = response.handle((json, err) -> {
			footer = err == null ? "" : errorMessage(err);
			footerUntil = err == null ? 0L : System.currentTimeMillis() + 5000L;
			// Read the real state back soon, whether the command went through or not.
			nextPoll = 0L;
			// This second bump also discards a poll that started while the command was in flight.
			commandCount++;
			if (err != null) {
				// The error is rethrown so callers such as transferTo see the failure, besides the
				// footer message.
				throw err instanceof CompletionException completion ? completion : new CompletionException(err);
			}
			return null;
		});
		lastCommand = sent;
		return sent;
	}

	// --- lists ---

	public static CompletableFuture<List<PlaylistItem>> loadPlaylists() {
		CompletableFuture<JsonObject> me = call("GET", "/v1/me", null, true);
		CompletableFuture<JsonObject> liked = call("GET", "/v1/me/tracks?limit=1", null, true);
		CompletableFuture<JsonObject> lists = call("GET", "/v1/me/playlists?limit=50", null, true);
		// The three requests run in parallel. If any one fails, the whole list fails.
		return CompletableFuture.allOf(me, liked, lists).thenApply(ignored -> {
			List<PlaylistItem> items = new ArrayList<>();
			// Liked Songs is built as spotify:user:<id>:collection, and its count is the total
			// from a limit=1 request.
			items.add(new PlaylistItem("spotify:user:" + string(me.join(), "id") + ":collection", "Liked Songs",
					count(liked.join()) + " songs", null));
			for (JsonObject playlist : objects(lists.join(), "items")) {
				JsonObject owner = object(playlist, "owner");
				String by = owner == null ? "" : string(owner, "display_name");
				String subtitle = count(object(playlist, "tracks")) + " songs";
				items.add(new PlaylistItem(string(playlist, "uri"), string(playlist, "name"),
						by.isEmpty() ? subtitle : by + " - " + subtitle, imageUrl(playlist, 64)));
			}
			return items;
		});
	}

	public static CompletableFuture<List<PlaylistItem>> search(String query) {
		return call("GET", "/v1/search?type=track&limit=20&q=" + encode(query), null, true).thenApply(json -> {
			List<PlaylistItem> items = new ArrayList<>();
			for (JsonObject track : objects(object(json, "tracks"), "items")) {
				items.add(new PlaylistItem(string(track, "uri"), string(track, "name"), artists(track),
						imageUrl(object(track, "album"), 64)));
			}
			return items;
		});
	}

	public static CompletableFuture<List<Device>> loadDevices() {
		return call("GET", "/v1/me/player/devices", null, true).thenApply(json -> {
			List<Device> devices = new ArrayList<>();
			for (JsonObject device : objects(json, "devices")) {
				devices.add(new Device(string(device, "id"), string(device, "name"), string(device, "type"),
						device.has("is_active") && device.get("is_active").getAsBoolean()));
			}
			return devices;
		});
	}

	// --- errors ---

	public static String errorMessage(Throwable error) {
		SpotifyApiException api = apiError(error);
		// Anything that isn't a SpotifyApiException with a nonzero status, such as a timeout or a
		// refused connection, reads as "Can't reach Spotify."
		if (api == null || api.status == 0) {
			return "Can't reach Spotify.";
		}
		return api.getMessage();
	}

	private static SpotifyApiException apiError(Throwable error) {
		Throwable cause = error;
		// Unwraps nested future wrappers down to the real cause.
		while ((cause instanceof CompletionException || cause instanceof ExecutionException) && cause.getCause() != null) {
			cause = cause.getCause();
		}
		return cause instanceof SpotifyApiException api ? api : null;
	}

	private static SpotifyApiException failure(int status, String body, String retryAfter) {
		String reason = "";
		String detail = "";
		try {
			// A body that isn't JSON, or has no error object, leaves reason and detail empty; the
			// status alone then picks the message.
			JsonObject error = object(JsonParser.parseString(body).getAsJsonObject(), "error");
			if (error != null) {
				reason = string(error, "reason");
				detail = string(error, "message");
			}
		} catch (RuntimeException ignored) {
		}
		return switch (status) {
			case 401 -> new SpotifyApiException(status, "Spotify didn't accept the login. Sign out and connect again.", reason);
			case 403 -> new SpotifyApiException(status, reason.equals("PREMIUM_REQUIRED") || detail.contains("Premium")
					? "This needs Spotify Premium." : "Spotify didn't allow that.", reason);
			case 404 -> new SpotifyApiException(status, "No active device. Open Spotify and pick it under Devices.", reason);
			// The raw Retry-After header is shown as it is, or "a few" when it is absent.
			case 429 -> new SpotifyApiException(status, "Spotify is busy. Try again in " + (retryAfter == null ? "a few" : retryAfter)
					+ " seconds.", reason);
			default -> new SpotifyApiException(status, "Spotify answered with an error (" + status + ").", reason);
		};
	}

	// --- HTTP ---

	private static CompletableFuture<JsonObject> call(String method, String path, String body, boolean retry) {
		return SpotifyAuth.getAccessToken().thenCompose(token -> {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(apiUrl + path))
					.timeout(Duration.ofSeconds(15))
					.header("Authorization", "Bearer " + token);
			if (body != null) {
				request.header("Content-Type", "application/json");
			}
			request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
			return httpClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString());
		}).thenCompose(response -> {
			// An expired access token: refresh it once and try again.
			if (response.statusCode() == 401 && retry) {
				SpotifyAuth.expireToken();
				// The retry passes false, so each request refreshes the token at most once.
				return call(method, path, body, false);
			}
			if (response.statusCode() == 429) {
				// A missing Retry-After counts as 5 s, and 0 counts as 1 s. update skips polling
				// until retryAt.
				long seconds = response.headers().firstValueAsLong("Retry-After").orElse(5L);
				retryAt = System.currentTimeMillis() + Math.max(1L, seconds) * 1000L;
			}
			if (response.statusCode() / 100 != 2) {
				throw failure(response.statusCode(), response.body(), response.headers().firstValue("Retry-After").orElse(null));
			}
			String text = response.body();
			// A blank body, such as a 204, completes with null, which applyPlayer reads as nothing
			// playing.
			return CompletableFuture.completedFuture(text == null || text.isBlank() ? null
					: JsonParser.parseString(text).getAsJsonObject());
		});
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	// --- JSON ---

	private static JsonObject object(JsonObject json, String key) {
		JsonElement value = json == null ? null : json.get(key);
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
	}

	private static String string(JsonObject json, String key) {
		JsonElement value = json == null ? null : json.get(key);
		// A missing, null, object or array value becomes "", so callers never get null from this.
		return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
	}

	private static List<JsonObject> objects(JsonObject json, String key) {
		List<JsonObject> list = new ArrayList<>();
		JsonElement value = json == null ? null : json.get(key);
		if (value != null && value.isJsonArray()) {
			for (JsonElement element : value.getAsJsonArray()) {
				if (element.isJsonObject()) {
					list.add(element.getAsJsonObject());
				}
			}
		}
		return list;
	}

	private static int count(JsonObject json) {
		// A missing total counts as 0.
		return json != null && json.has("total") ? json.get("total").getAsInt() : 0;
	}

	private static String artists(JsonObject track) {
		List<String> names = new ArrayList<>();
		for (JsonObject artist : objects(track, "artists")) {
			names.add(string(artist, "name"));
		}
		return String.join(", ", names);
	}

	// The smallest image at least this wide, else the largest there is.
	private static String imageUrl(JsonObject owner, int size) {
		String best = null;
		int bestWidth = 0;
		for (JsonObject image : objects(owner, "images")) {
			// An image with no width counts as exactly the requested size.
			int width = image.has("width") && !image.get("width").isJsonNull() ? image.get("width").getAsInt() : size;
			// While the best is still too small, a wider image wins. Once it is wide enough, a
			// narrower image that still fits wins. For example, widths 640, 300 and 64 with size
			// 300 pick 300; with size 64 they pick 64; widths 64 and 160 with size 300 pick 160.
			boolean better = best == null || (bestWidth < size ? width > bestWidth : width >= size && width < bestWidth);
			if (better) {
				best = string(image, "url");
				bestWidth = width;
			}
		}
		return best;
	}

	// --- the desktop app on this PC ---

	// "Artist - Title" while a song plays; the bare app name ("Spotify", "Spotify Free") while paused.
	private static NowPlaying desktopTrack() {
		String title = desktopTitle;
		// The text splits at the first " - ", so "Artist - Song - Live" gives artist "Artist" and
		// title "Song - Live". A title without a dash means nothing is playing.
		int dash = title == null ? -1 : title.indexOf(" - ");
		if (dash < 0) {
			return null;
		}
		// An empty uri and a duration of 0 keep canSeek false here.
		return new NowPlaying("", title.substring(dash + 3), title.substring(0, dash), "", 0);
	}

	/**
	 * The three constants are the Windows APPCOMMAND codes for play/pause, next track and previous
	 * track.
	 */
	private static final class Desktop {
		static final int PLAY_PAUSE = 14;
		static final int NEXT = 11;
		static final int PREVIOUS = 12;
		private static final int WM_APPCOMMAND = 0x0319;

		/**
		 * Holds the window found by the last findTitle; send does nothing until one is found.
		 */
		private static WinDef.HWND window;

		static String findTitle() {
			// The window is cleared first, so a vanished Spotify window stops commands from
			// reaching a stale handle.
			window = null;
			String[] found = {null};
			User32.INSTANCE.EnumWindows((hwnd, data) -> {
				char[] text = new char[512];
				// A title longer than the 512-char buffer comes back truncated.
				int length = User32.INSTANCE.GetWindowText(hwnd, text, text.length);
				if (length == 0 || !User32.INSTANCE.IsWindowVisible(hwnd)) {
					return true;
				}
				IntByReference pid = new IntByReference();
				User32.INSTANCE.GetWindowThreadProcessId(hwnd, pid);
				try {
					// Only a visible, titled window whose process image ends in \spotify.exe
					// counts. A process that can't be queried is skipped.
					if (!Kernel32Util.QueryFullProcessImageName(pid.getValue(), 0).toLowerCase().endsWith("\\spotify.exe")) {
						return true;
					}
				} catch (RuntimeException e) {
					return true;
				}
				window = hwnd;
				found[0] = new String(text, 0, length);
				// Returning false stops the enumeration at the first match.
				return false;
			}, null);
			return found[0];
		}

		static void send(int appCommand) {
			if (window != null) {
				// The command goes in the high word of lParam: 14 << 16 = 917504. Setting
				// nextDesktopCheck to 0 makes the next update reread the title at once.
				User32.INSTANCE.PostMessage(window, WM_APPCOMMAND, new WinDef.WPARAM(0), new WinDef.LPARAM((long) appCommand << 16));
				nextDesktopCheck = 0L;
			}
		}
	}
}
