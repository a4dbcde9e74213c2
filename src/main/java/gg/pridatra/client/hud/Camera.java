package gg.pridatra.client.hud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gg.pridatra.client.PandaClient;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;

/**
 * Discord status ("Rich Presence") through the Discord app's local IPC socket:
 * frames of opcode and length (little-endian ints) followed by JSON.
 * All socket work runs on one background thread; the tick only decides what to show.
 */
public final class Camera {
	/**
	 * IPC opcodes: the handshake opens the session, ordinary commands and replies go as FRAME, and
	 * a CLOSE from Discord carries the reason it dropped us.
	 */
	private static final int HANDSHAKE = 0, FRAME = 1, CLOSE = 2;
	/**
	 * At the client's 20 ticks a second this is one connection attempt about every ten seconds.
	 */
	private static final int RETRY_TICKS = 200;

	/**
	 * One thread keeps every open, write and read in the order tick queued them. As a daemon it
	 * never holds the JVM open at exit.
	 */
	private static final ExecutorService ipc = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "Panda Discord");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Written on both threads and read by the HUD, so volatile.
	 */
	private static volatile String status = "Connecting to Discord...";
	private static volatile boolean connected;
	// Touched on the IPC thread only.
	private static ByteChannel channel;
	private static String channelAppId;

	// Client thread: what was last handed to the IPC thread.
	private static String sentActivity;
	private static String sentAppId;
	private static String place;
	private static long placeSince;
	private static int retryIn;

	public static void init() {
		// Clear the status before the game exits instead of leaving it to the socket's close.
		ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
			try {
				// Waits at most two seconds, so a Discord that never answers cannot hold up the
				// game's exit. Failures here are dropped.
				ipc.submit(() -> sync(null, null, "Discord status is off.")).get(2, TimeUnit.SECONDS);
			} catch (Exception ignored) {
			}
		});
	}

	public static String statusText() {
		return status;
	}

	public static void tick(class_310 client) {
		PandaConfig config = PandaConfig.getInstance();
		// A missing id counts as empty, and so as not configured.
		String appId = config.discordAppId == null ? "" : config.discordAppId.trim();
		String activity = null;
		String offReason = null;
		if (!config.tweaks.discord) {
			offReason = "Discord status is off.";
		} else if (appId.isEmpty()) {
			offReason = "No Discord app id: set discordAppId in config/pandaclient.json.";
		} else {
			activity = activity(client, config.tweaks.discordServer);
		}
		if (offReason != null) {
			status = offReason;
		}
		// Not connected (Discord not running yet): try again every RETRY_TICKS.
		boolean retry = activity != null && !connected && --retryIn <= 0;
		// Work is queued only on a change or a due retry, so the IPC thread sees one request per
		// change, not one per tick.
		if (retry || !Objects.equals(activity, sentActivity) || !appId.equals(sentAppId)) {
			sentActivity = activity;
			sentAppId = appId;
			retryIn = RETRY_TICKS;
			// Snapshots for the lambda; the statics may change before the IPC thread runs it.
			String id = appId, json = activity, reason = offReason;
			ipc.execute(() -> sync(id, json, reason));
		}
	}

	private static String activity(class_310 client, boolean showAddress) {
		String details;
		String where;
		if (client.field_1687 == null) {
			where = "menus";
			details = "In the menus";
		} else if (client.method_1542() || client.method_1558() == null) {
			where = "singleplayer";
			details = "Playing singleplayer";
		} else {
			String address = client.method_1558().field_3761;
			where = "server " + address;
			details = showAddress ? "Playing on " + address : "Playing multiplayer";
		}
		// Play time counts from entering the current menu, world or server.
		if (!where.equals(place)) {
			place = where;
			// Discord takes start in seconds, not milliseconds.
			placeSince = System.currentTimeMillis() / 1000L;
		}
		JsonObject timestamps = new JsonObject();
		timestamps.addProperty("start", placeSince);
		JsonObject assets = new JsonObject();
		assets.addProperty("large_image", "panda");
		assets.addProperty("large_text", "Panda Client");
		JsonObject activity = new JsonObject();
		activity.addProperty("details", details);
		activity.addProperty("state", "Panda Client");
		activity.add("timestamps", timestamps);
		activity.add("assets", assets);
		return activity.toString();
	}

	// IPC thread: bring Discord in line with the wanted activity (null clears it and disconnects).
	private static void sync(String appId, String activity, String offReason) {
		try {
			// Clears the shown status before closing the socket. With no connection there is
			// nothing to clear.
			if (activity == null) {
				if (channel != null) {
					setActivity(null);
				}
				disconnect();
				status = offReason;
				return;
			}
			// The handshake binds the app id, so a new id needs a fresh connection.
			if (channel != null && !appId.equals(channelAppId)) {
				disconnect();
			}
			if (channel == null) {
				connect(appId);
			}
			setActivity(activity);
			// Set only once SET_ACTIVITY got a non-error reply; any failure below goes through
			// disconnect, which clears it.
			connected = true;
		} catch (IOException e) {
			disconnect();
			// FileNotFoundException from open() already holds the message meant for the user.
			status = e instanceof FileNotFoundException ? e.getMessage() : "Lost Discord: " + e.getMessage();
		} catch (RuntimeException e) {
			disconnect();
			status = "Discord said: " + e.getMessage();
		}
	}

	private static void connect(String appId) throws IOException {
		channel = open();
		channelAppId = appId;
		JsonObject hello = new JsonObject();
		hello.addProperty("v", 1);
		hello.addProperty("client_id", appId);
		write(HANDSHAKE, hello);
		JsonObject ready = read();
		if (!"READY".equals(string(ready, "evt"))) {
			throw new IllegalStateException(errorOf(ready));
		}
		// data.user and username are optional; the status then leaves out the name.
		JsonObject user = ready.has("data") && ready.getAsJsonObject("data").has("user")
				? ready.getAsJsonObject("data").getAsJsonObject("user") : null;
		status = "Connected to Discord" + (user != null && user.has("username") ? " as " + user.get("username").getAsString() : "") + ".";
		PandaClient.LOGGER.info("Discord status connected");
	}

	private static void setActivity(String activity) throws IOException {
		JsonObject args = new JsonObject();
		args.addProperty("pid", ProcessHandle.current().pid());
		// A null activity goes as JSON null, which clears the status.
		args.add("activity", activity == null ? null : JsonParser.parseString(activity));
		JsonObject command = new JsonObject();
		command.addProperty("cmd", "SET_ACTIVITY");
		command.add("args", args);
		command.addProperty("nonce", UUID.randomUUID().toString());
		write(FRAME, command);
		JsonObject reply = read();
		if ("ERROR".equals(string(reply, "evt"))) {
			throw new IllegalStateException(errorOf(reply));
		}
	}

	private static ByteChannel open() throws IOException {
		boolean windows = DpapiCrypto.isWindows();
		// Tries discord-ipc-0 to discord-ipc-9; the first that opens wins.
		for (int i = 0; i < 10; i++) {
			// On Windows only named pipes are tried; a missing one moves on to the next index.
			if (windows) {
				try {
					return new RandomAccessFile("\\\\.\\pipe\\discord-ipc-" + i, "rw").getChannel();
				} catch (FileNotFoundException ignored) {
					continue;
				}
			}
			for (String dir : socketDirs()) {
				Path path = Path.of(dir, "discord-ipc-" + i);
				if (Files.exists(path)) {
					try {
						return SocketChannel.open(UnixDomainSocketAddress.of(path));
					} catch (IOException ignored) {
						// A socket left behind by a Discord that quit.
					}
				}
			}
		}
		throw new FileNotFoundException("Discord isn't running (no Discord IPC socket found).");
	}

	// -Dpanda.discord.ipc=FOLDER points at one folder; otherwise where Discord puts its socket.
	private static List<String> socketDirs() {
		List<String> dirs = new ArrayList<>();
		String folder = System.getProperty("panda.discord.ipc");
		if (folder != null && !folder.isBlank()) {
			dirs.add(folder);
			return dirs;
		}
		for (String name : new String[] {"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
			String value = System.getenv(name);
			if (value != null && !value.isBlank()) dirs.add(value);
		}
		dirs.add("/tmp");
		return dirs;
	}

	private static void write(int opcode, JsonObject payload) throws IOException {
		byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
		// Header of 8 bytes: opcode, then body length, both little-endian. A 20-byte body makes a
		// 28-byte frame.
		ByteBuffer frame = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.putInt(opcode).putInt(body.length).put(body).flip();
		// A channel write may take only part of the buffer.
		while (frame.hasRemaining()) {
			channel.write(frame);
		}
	}

	private static JsonObject read() throws IOException {
		ByteBuffer header = readFully(8).order(ByteOrder.LITTLE_ENDIAN);
		int opcode = header.getInt();
		JsonObject payload = JsonParser.parseString(new String(readFully(header.getInt()).array(), StandardCharsets.UTF_8)).getAsJsonObject();
		// The payload is parsed first so its message can become the error.
		if (opcode == CLOSE) {
			throw new IllegalStateException(errorOf(payload));
		}
		return payload;
	}

	private static ByteBuffer readFully(int length) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(length);
		// Loops because a read can return fewer bytes than asked; -1 means Discord closed the
		// socket.
		while (buffer.hasRemaining()) {
			if (channel.read(buffer) < 0) throw new EOFException("Discord closed the connection.");
		}
		buffer.flip();
		return buffer;
	}

	private static String errorOf(JsonObject payload) {
		// Error details sit under data or at the top level. Without a message, the whole payload
		// is shown.
		JsonObject data = payload.has("data") && payload.get("data").isJsonObject() ? payload.getAsJsonObject("data") : payload;
		String message = string(data, "message");
		return message != null ? message : payload.toString();
	}

	private static String string(JsonObject object, String key) {
		return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : null;
	}

	/**
	 * Works with no channel open. Close errors are ignored, and the fields always end up cleared.
	 */
	private static void disconnect() {
		connected = false;
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException ignored) {
			}
		}
		channel = null;
		channelAppId = null;
	}
}
