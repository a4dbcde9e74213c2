/*
 * Captures per-frame durations in nanoseconds into a growable static array and writes them as a
 * two-column CSV under panda-bench in the game directory. A capture starts from toggle, or after a
 * delay from the panda.record property via a daemon thread that queues start on the client's
 * executor. recordFrame must be fed a timestamp each frame and ends the capture itself once the
 * deadline passes, after which stop flushes and releases the buffer.
 */
package gg.pridatra.client.hud;

import gg.pridatra.client.PandaClient;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Frame-time capture. Armed by the panda.record system property
 * (panda.record=<delaySec>:<durationSec>:<label>) or toggled manually; every
 * frame's nanosecond duration is recorded and, when the window ends, written to
 * panda-bench/frames-<timestamp>-<label>.csv.
 */
public final class FrameRecorder {
	private static long[] frameTimes = new long[0];
	private static int frameCount;
	/**
	 * Zero means there is no previous frame yet, so the first recordFrame after start stores no
	 * duration.
	 */
	private static long lastFrameTime;
	private static boolean recording;
	/**
	 * Absolute System.nanoTime deadline; Long.MAX_VALUE for a manual capture, which then runs
	 * until stop.
	 */
	private static long stopTime;
	private static long startTime;
	/**
	 * Kept across captures, so a manual toggle after a property-armed run reuses that run's label.
	 */
	private static String label = "manual";

	public static boolean isRecording() {
		return recording;
	}

	/** Arms a delayed recording from -Dpanda.record. */
	public static void startFromProperty() {
		String prop = System.getProperty("panda.record");
		if (prop == null || prop.isBlank()) {
			return;
		}
		// Example: 10:30:run waits 10 s, records 30 s and uses label run, while a bare 10 gives 60
		// s and label auto. A non-numeric duration throws before label is assigned, leaving the
		// label unchanged.
		String[] parts = prop.split(":");
		try {
			long delaySec = Long.parseLong(parts[0]);
			long durationSec = parts.length > 1 ? Long.parseLong(parts[1]) : 60;
			label = parts.length > 2 ? parts[2] : "auto";
			Thread thread = new Thread(() -> {
				try {
					Thread.sleep(delaySec * 1000L);
				} catch (InterruptedException e) {
					return;
				}
				// Start is queued through execute instead of running on this sleeping thread.
				class_310.method_1551().execute(() -> start(durationSec));
			}, "panda-recorder");
			thread.setDaemon(true);
			thread.start();
		} catch (NumberFormatException e) {
			PandaClient.LOGGER.warn("Ignoring malformed panda.record={}", prop);
		}
	}

	public static void toggle() {
		if (recording) {
			stop();
		} else {
			start(0);
		}
	}

	private static void start(long durationSec) {
		frameTimes = new long[1 << 16];
		frameCount = 0;
		lastFrameTime = 0;
		startTime = System.nanoTime();
		stopTime = durationSec > 0 ? startTime + durationSec * 1_000_000_000L : Long.MAX_VALUE;
		recording = true;
		announce("Recording frame times" + (durationSec > 0 ? " for " + durationSec + "s" : ""));
		PandaClient.LOGGER.info("PANDA_RECORD_START {}", label);
	}

	static void recordFrame(long now) {
		if (lastFrameTime != 0) {
			// The buffer doubles when full (65536, then 131072, and so on), copying only the
			// filled prefix.
			if (frameCount == frameTimes.length) {
				long[] grown = new long[frameTimes.length << 1];
				System.arraycopy(frameTimes, 0, grown, 0, frameCount);
				frameTimes = grown;
			}
			frameTimes[frameCount++] = now - lastFrameTime;
		}
		lastFrameTime = now;
		// The check comes after storing, so the frame that crosses the deadline is still written.
		if (now >= stopTime) {
			stop();
		}
	}

	public static void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		Path dir = FabricLoader.getInstance().getGameDir().resolve("panda-bench");
		// The timestamp has one-second resolution, so two stops with the same label in one second
		// target the same file, and newBufferedWriter truncates it.
		String name = "frames-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")) + "-" + label + ".csv";
		Path file = dir.resolve(name);
		try {
			Files.createDirectories(dir);
			try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				writer.write("frame,frame_time_ns\n");
				for (int i = 0; i < frameCount; i++) {
					writer.write(Integer.toString(i));
					writer.write(',');
					writer.write(Long.toString(frameTimes[i]));
					writer.write('\n');
				}
			}
			PandaClient.LOGGER.info("PANDA_RECORD_DONE {} frames={} file={}", label, frameCount, file);
			announce("Saved " + frameCount + " frames to panda-bench/" + name);
		} catch (IOException e) {
			PandaClient.LOGGER.error("Could not write frame recording", e);
		}
		// This also runs after a write failure, so those frames are discarded.
		frameTimes = new long[0];
	}

	private static void announce(String message) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470(message), true);
		}
	}
}
