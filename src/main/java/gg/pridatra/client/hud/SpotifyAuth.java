package gg.pridatra.client.hud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.jna.platform.win32.Crypt32Util;

import gg.pridatra.client.PandaClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;

public final class SpotifyAuth {

	private static String accountsUrl = System.getProperty("panda.spotify.accounts", "https://accounts.spotify.com");

	/**
	 * The authorize and token requests must carry the same redirect URI, so both are built from
	 * this port.
	 */
	private static final int port = Integer.getInteger("panda.spotify.port", 43821);
	private static final String redirectUri = "http://127.0.0.1:" + port + "/callback";
	private static final Path tokenFile = FabricLoader.getInstance().getConfigDir().resolve("pandaclient-spotify.dat");

	private static final SecureRandom random = new SecureRandom();

	private static String accessToken;
	private static long tokenExpiry;
	private static String refreshToken;
	private static boolean loaded;
	private static CompletableFuture<String> pendingRefresh;
	private static volatile ServerSocket callbackSocket;
	private static volatile String statusMessage = "";

	private SpotifyAuth() {
	}

	/**
	 * The client id comes from a non-blank config value first, then the panda.spotify property,
	 * then the mod's custom metadata value. It is empty when none is set, which beginLogin treats
	 * as not configured.
	 */
	public static String getClientId() {
		String fromConfig = PandaConfig.getInstance().spotifyClientId;
		if (fromConfig != null && !fromConfig.isBlank()) {
			return fromConfig.trim();
		}
		String fromProperty = System.getProperty("panda.spotify");
		if (fromProperty != null && !fromProperty.isBlank()) {
			return fromProperty.trim();
		}
		return FabricLoader.getInstance().getModContainer("pandaclient")
				.map(mod -> mod.getMetadata().getCustomValue("pandaclient:spotify"))
				.map(value -> value.getAsString().trim())
				.orElse("");
	}

	public static synchronized boolean isSignedIn() {
		if (!loaded) {
			loadSavedLogin();
		}
		return refreshToken != null;
	}

	public static boolean isWaitingForCallback() {
		return callbackSocket != null;
	}

	public static String getStatusMessage() {
		return statusMessage;
	}

	public static void startLogin() {
		String url = beginLogin();
		if (url != null) {
			class_156.method_668().method_673(URI.create(url));
		}
	}

	private static String beginLogin() {
		final String clientId = getClientId();
		if (clientId.isEmpty()) {
			statusMessage = "This build has no Spotify app ID yet.";
			return null;
		}

		// Closing any earlier listener first frees the port. That listener's thread then sees
		// callbackSocket changed and reports no timeout.
		stopCallbackServer();

		// 64 random bytes encode to an 86-character verifier and 16 bytes to a 22-character state.
		// The challenge is the 43-character base64url SHA-256 of the verifier.
		final String verifier = randomBase64(64);
		final String state = randomBase64(16);

		try {
			// Listens on loopback only with a backlog of 4, and accept gives up after 5 minutes.
			final ServerSocket socket = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
			socket.setSoTimeout((int) Duration.ofMinutes(5).toMillis());
			callbackSocket = socket;
			final Thread thread = new Thread(() -> {
				// Accepts exactly one connection. Try-with-resources then closes both the client
				// and the listening socket.
				try (socket; Socket client = socket.accept()) {
					String result = completeLogin(client, clientId, verifier, state);
					// An empty result means success, which writePage shows as the connected page.
					statusMessage = result;
					writePage(client, result);
				} catch (Exception e) {
					if (callbackSocket == socket && e instanceof SocketTimeoutException) {
						statusMessage = "Spotify login timed out.";
					}
				} finally {
					// Clears the field only if no newer login has replaced this socket.
					if (callbackSocket == socket) {
						callbackSocket = null;
					}
				}
			}, "Panda Spotify login");
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			statusMessage = "Port " + port + " is busy, close whatever is using it and try again.";
			return null;
		}

		String url = accountsUrl + "/authorize?response_type=code"
				+ "&client_id=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8)
				+ "&scope=" + URLEncoder.encode("user-read-playback-state user-modify-playback-state user-read-currently-playing playlist-read-private playlist-read-collaborative user-library-read", StandardCharsets.UTF_8)
				+ "&redirect_uri=" + URLEncoder.encode(redirectUri, StandardCharsets.UTF_8)
				+ "&state=" + state
				+ "&code_challenge_method=S256&code_challenge=" + sha256Challenge(verifier);
		statusMessage = "Finish signing in in your browser.";
		return url;
	}

	private static String completeLogin(Socket client, String clientId, String verifier, String state) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		String requestLine = reader.readLine();
		Map<String, String> query = new HashMap<>();
		if (requestLine != null) {
			String[] parts = requestLine.split(" ");
			// Only the first request line is read, and the query is parsed only for paths starting
			// with /callback. Values are URL-decoded but keys are not. Pairs without a key are
			// skipped, and a repeated key keeps its last value.
			if (parts.length >= 2 && parts[1].startsWith("/callback")) {
				int question = parts[1].indexOf('?');
				if (question >= 0) {
					for (String pair : parts[1].substring(question + 1).split("&")) {
						int equals = pair.indexOf('=');
						if (equals > 0) {
							query.put(pair.substring(0, equals),
									URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
						}
					}
				}
			}
		}

		String error = query.get("error");
		if (error != null) {
			return error.equals("access_denied") ? "You cancelled the Spotify login." : "Spotify said: " + error;
		}
		// A callback whose state differs from the one generated for this login, or that has no
		// code, is rejected.
		if (!state.equals(query.get("state")) || query.get("code") == null) {
			return "That login link was not from Panda Client. Try again from the game.";
		}
		return exchangeCode(clientId, query.get("code"), verifier);
	}

	private static void writePage(Socket client, String message) throws Exception {
		String title = message.isEmpty() ? "Spotify is connected" : "Spotify login failed";
		String detail = message.isEmpty() ? "You can close this tab and go back to Minecraft."
				: message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		byte[] page = ("<!doctype html><meta charset=utf-8><title>Panda Client</title>"
				+ "<body style=\"margin:0;height:100vh;display:grid;place-items:center;background:#0c0c10;color:#f1f1f5;font:16px system-ui\">"
				+ "<div style=\"text-align:center\"><h2>" + title + "</h2>"
				+ "<p style=\"color:#8a8a96\">" + detail + "</p></div>").getBytes(StandardCharsets.UTF_8);
		OutputStream output = client.getOutputStream();
		// Content-Length counts the UTF-8 bytes of the page, not its characters. The status is
		// always 200 so the browser shows failure pages too.
		output.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + page.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		output.write(page);
		output.flush();
	}

	public static void stopCallbackServer() {
		ServerSocket socket = callbackSocket;
		callbackSocket = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static synchronized void signOut() {
		stopCallbackServer();
		accessToken = null;
		refreshToken = null;
		tokenExpiry = 0L;
		statusMessage = "";
		try {
			Files.deleteIfExists(tokenFile);
		} catch (Exception ignored) {
		}
		SpotifyClient.reset();
	}

	private static String exchangeCode(String clientId, String code, String verifier) {
		try {
			String body = "grant_type=authorization_code"
					+ "&code=" + URLEncoder.encode(code, StandardCharsets.UTF_8)
					+ "&redirect_uri=" + URLEncoder.encode(redirectUri, StandardCharsets.UTF_8)
					+ "&client_id=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8)
					+ "&code_verifier=" + URLEncoder.encode(verifier, StandardCharsets.UTF_8);
			// This runs on the listener thread, and join blocks it until the token response
			// arrives.
			storeTokens(requestToken(body).join());
			SpotifyClient.onSignedIn();
			return "";
		} catch (Exception e) {
			PandaClient.LOGGER.warn("Spotify token exchange failed", e);
			return "Could not finish the Spotify login.";
		}
	}

	static synchronized CompletableFuture<String> getAccessToken() {
		if (!loaded) {
			loadSavedLogin();
		}
		if (refreshToken == null) {
			return CompletableFuture.failedFuture(new SpotifyApiException(401, "Sign in to Spotify first.", ""));
		}
		// Refreshes 30 seconds before expiry. Callers arriving during a refresh all share the one
		// pending future.
		if (accessToken != null && System.currentTimeMillis() < tokenExpiry - 30_000L) {
			return CompletableFuture.completedFuture(accessToken);
		}
		if (pendingRefresh != null) {
			return pendingRefresh;
		}

		String body = "grant_type=refresh_token"
				+ "&refresh_token=" + URLEncoder.encode(refreshToken, StandardCharsets.UTF_8)
				+ "&client_id=" + URLEncoder.encode(getClientId(), StandardCharsets.UTF_8);
		pendingRefresh = requestToken(body).handle((json, error) -> {
			synchronized (SpotifyAuth.class) {
				pendingRefresh = null;
				if (error != null) {
					// A 400 on refresh drops the saved login. Any other failure keeps the refresh
					// token so a later call can retry. Either way, callers get a
					// SpotifyApiException carrying the HTTP status, or 0 when there was none.
					Throwable cause = error.getCause() != null ? error.getCause() : error;
					if (cause instanceof SpotifyApiException api && api.status == 400) {
						refreshToken = null;
						accessToken = null;
						statusMessage = "Spotify signed you out. Connect again.";
						try {
							Files.deleteIfExists(tokenFile);
						} catch (Exception ignored) {
						}
					}
					throw new SpotifyApiException(cause instanceof SpotifyApiException api ? api.status : 0,
							"Can't reach Spotify.", "");
				}
				storeTokens(json);
				return accessToken;
			}
		});
		return pendingRefresh;
	}

	/**
	 * Forces the next getAccessToken call to refresh.
	 */
	static synchronized void expireToken() {
		tokenExpiry = 0L;
	}

	private static synchronized void storeTokens(JsonObject json) {
		accessToken = json.get("access_token").getAsString();
		tokenExpiry = System.currentTimeMillis()
				+ (json.has("expires_in") ? json.get("expires_in").getAsLong() : 3600L) * 1000L;
		// A response without a new refresh token keeps the previous one.
		if (json.has("refresh_token")) {
			refreshToken = json.get("refresh_token").getAsString();
		}
		// Setting loaded stops a later loadSavedLogin from replacing the tokens just received.
		loaded = true;
		// The refresh token is written to disk only on Windows. Elsewhere it lasts only until the
		// game exits.
		if (refreshToken == null || !DpapiCrypto.isWindows()) {
			return;
		}
		try {
			byte[] encrypted = Crypt32Util.cryptProtectData(refreshToken.getBytes(StandardCharsets.UTF_8));
			Files.write(tokenFile, encrypted);
		} catch (Throwable e) {
			PandaClient.LOGGER.warn("Could not save the Spotify login", e);
		}
	}

	private static CompletableFuture<JsonObject> requestToken(String body) {
		HttpRequest request = HttpRequest.newBuilder(URI.create(accountsUrl + "/api/token"))
				.timeout(Duration.ofSeconds(15))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body))
				.build();
		return SpotifyClient.httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
				.thenApply(response -> {
					// Any non-2xx status fails the future with that status and the response body.
					if (response.statusCode() / 100 != 2) {
						throw new SpotifyApiException(response.statusCode(), response.body(), "");
					}
					return JsonParser.parseString(response.body()).getAsJsonObject();
				});
	}

	private static void loadSavedLogin() {
		// Marked loaded first, so a missing or unreadable file is not retried on every call.
		loaded = true;
		if (!Files.exists(tokenFile)) {
			return;
		}
		try {
			byte[] encrypted = Files.readAllBytes(tokenFile);
			String token = new String(DpapiCrypto.decrypt(encrypted), StandardCharsets.UTF_8);
			// A blank saved token counts as signed out.
			if (!token.isBlank()) {
				refreshToken = token;
			}
		} catch (Throwable e) {
			PandaClient.LOGGER.warn("Could not read the saved Spotify login", e);
		}
	}

	private static String randomBase64(int bytes) {
		byte[] buffer = new byte[bytes];
		random.nextBytes(buffer);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer);
	}

	private static String sha256Challenge(String verifier) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
