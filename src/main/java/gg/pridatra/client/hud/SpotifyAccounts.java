package gg.pridatra.client.hud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Client for the Panda launcher's local accounts service. The launcher passes its
 * address as -Dpanda.launcher.api=http://127.0.0.1:PORT when it starts the game;
 * the launcher keeps the Microsoft accounts and their tokens, the game only asks.
 */
public final class SpotifyAccounts {

	private static final Gson GSON = new Gson();
	private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

	private SpotifyAccounts() {
	}

	public static final class AccountLogin {
		public String id;
		public String name;
		public boolean needsSignIn;
	}

	public static final class Listing {
		public List<AccountLogin> accounts = List.of();
		// The last sign-in's failure, reported until a new sign-in starts.
		public String error;
	}

	/** A pending sign-in: the device code to enter, or null when the launcher opened a window. */
	public static final class DeviceLogin {
		public String code;
	}

	/** What the game needs to play as an account. */
	public static final class LoginRequest {
		public String uuid;
		public String username;
		public String accessToken;
		public String xuid;
		public String clientId;
	}

	private static String baseUrl() {
		String url = System.getProperty("panda.launcher.api");
		return url == null || url.isBlank() ? null : url.trim().replaceAll("/+$", "");
	}

	public static boolean isAvailable() {
		return baseUrl() != null;
	}

	public static CompletableFuture<Listing> listAccounts() {
		return call("GET", "/accounts", Listing.class);
	}

	public static CompletableFuture<LoginRequest> loginAs(String id) {
		return call("POST", "/accounts/" + URLEncoder.encode(id, StandardCharsets.UTF_8) + "/login", LoginRequest.class);
	}

	public static CompletableFuture<DeviceLogin> startSignIn() {
		return call("POST", "/signin", DeviceLogin.class);
	}

	private static <T> CompletableFuture<T> call(String method, String path, Class<T> type) {
		String base = baseUrl();
		if (base == null) {
			return CompletableFuture.failedFuture(new IllegalStateException("Start the game from Panda Client to manage accounts."));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
				.timeout(Duration.ofSeconds(15))
				.method(method, HttpRequest.BodyPublishers.noBody())
				.build();
		return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
				.exceptionally(error -> {
					throw new IllegalStateException("The Panda launcher is not answering. Is it still open?", error);
				})
				.thenApply(response -> {
					if (response.statusCode() / 100 != 2) {
						throw new IllegalStateException(errorMessage(response));
					}
					return GSON.fromJson(response.body(), type);
				});
	}

	// The launcher answers failures as {"error": "message"}.
	private static String errorMessage(HttpResponse<String> response) {
		try {
			JsonObject body = JsonParser.parseString(response.body()).getAsJsonObject();
			if (body.has("error") && !body.get("error").isJsonNull()) {
				return body.get("error").getAsString();
			}
		} catch (RuntimeException ignored) {
		}
		return "The Panda launcher answered " + response.statusCode() + ".";
	}
}
