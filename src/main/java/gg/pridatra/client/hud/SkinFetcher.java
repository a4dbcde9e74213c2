package gg.pridatra.client.hud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import net.minecraft.class_310;
import net.minecraft.class_320;

/**
 * Mojang's profile services for the signed-in account: the profile with its skins and capes,
 * skin and cape changes, and texture downloads.
 */
public final class SkinFetcher {

	/** Where the profile services live; a setting so they can be pointed elsewhere. */
	private static final String servicesUrl = System.getProperty("panda.mojang.services", "https://api.minecraftservices.com");

	private static final HttpClient http = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(10))
			.followRedirects(HttpClient.Redirect.NORMAL)
			.build();

	private SkinFetcher() {
	}

	public enum Status {
		/** No Microsoft session, so no token to change skins with. */
		OFFLINE,
		/** The token was refused. */
		AUTH,
		/** The account has no Minecraft profile. */
		NO_PROFILE,
		/** Too many changes; retry after a while. */
		RATE,
		/** The skin image was refused. */
		IMAGE,
		/** The services couldn't be reached. */
		NETWORK,
		/** Any other answer from the services. */
		SERVER
	}

	/** A failure with what the screen should say about it. */
	public static final class Failure extends RuntimeException {
		public final Status status;
		/** Seconds to wait, for {@link Status#RATE}. */
		public final int retryAfter;

		Failure(Status status, String message, int retryAfter) {
			super(message);
			this.status = status;
			this.retryAfter = retryAfter;
		}
	}

	public static final class SkinTexture {
		public final String url;
		public final boolean slim;
		/** One of the game's built-in skins (Steve, Alex...), not an uploaded one. */
		public final boolean local;

		SkinTexture(String url, boolean slim, boolean local) {
			this.url = url;
			this.slim = slim;
			this.local = local;
		}
	}

	public static final class Cape {
		public final String id;
		public final String url;
		public final String name;
		final boolean active;

		Cape(String id, String url, String name, boolean active) {
			this.id = id;
			this.url = url;
			this.name = name;
			this.active = active;
		}
	}

	public static final class Profile {
		public final String name;
		public final List<Cape> capes;
		private final SkinTexture activeSkin;

		Profile(String name, SkinTexture activeSkin, List<Cape> capes) {
			this.name = name;
			this.activeSkin = activeSkin;
			this.capes = capes;
		}

		/** The skin worn now, or null. */
		public SkinTexture skin() {
			return this.activeSkin;
		}

		/** The cape shown now, or null when hidden. */
		public Cape activeCape() {
			for (Cape cape : this.capes) {
				if (cape.active) {
					return cape;
				}
			}
			return null;
		}
	}

	/** A Microsoft session carries an access token; an offline one has none, or the placeholder "0". */
	public static boolean isMicrosoftAccount() {
		class_320 session = class_310.method_1551().method_1548();
		String token = session == null ? null : session.method_1674();
		return token != null && !token.isBlank() && !token.equals("0");
	}

	public static CompletableFuture<Profile> loadProfile() {
		return send(request("/minecraft/profile").GET(), Status.SERVER);
	}

	/** Uploads a PNG as the account's skin. */
	public static CompletableFuture<Profile> uploadSkin(byte[] png, boolean slim) {
		String boundary = "PandaSkin" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"variant\"\r\n\r\n" + variant(slim) + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"skin.png\"\r\nContent-Type: image/png\r\n\r\n";
		body.writeBytes(head.getBytes(StandardCharsets.UTF_8));
		body.writeBytes(png);
		body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(request("/minecraft/profile/skins")
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())), Status.IMAGE);
	}

	/** Wears a skin already hosted at url; also how the model alone is switched. */
	public static CompletableFuture<Profile> equipSkinUrl(String url, boolean slim) {
		JsonObject json = new JsonObject();
		json.addProperty("variant", variant(slim));
		json.addProperty("url", url);
		return send(jsonRequest("/minecraft/profile/skins", "POST", json), Status.IMAGE);
	}

	public static CompletableFuture<Profile> resetSkin() {
		return send(request("/minecraft/profile/skins/active").DELETE(), Status.SERVER);
	}

	/** Shows the cape with this id, or hides the cape for null. */
	public static CompletableFuture<Profile> equipCape(String capeId) {
		if (capeId == null) {
			return send(request("/minecraft/profile/capes/active").DELETE(), Status.SERVER);
		}
		JsonObject json = new JsonObject();
		json.addProperty("capeId", capeId);
		return send(jsonRequest("/minecraft/profile/capes/active", "PUT", json), Status.SERVER);
	}

	/** Downloads a texture from the address the profile gave for it. */
	public static CompletableFuture<byte[]> fetch(String url) {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(20)).GET().build();
		return http.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).thenApply(response -> {
			if (response.statusCode() != 200) {
				throw failure(response.statusCode(), response.headers().firstValue("Retry-After").orElse(null), null, Status.SERVER);
			}
			return response.body();
		});
	}

	/** What went wrong, from any failure these futures end with. */
	public static Failure classifyError(Throwable error) {
		while ((error instanceof CompletionException || error instanceof ExecutionException) && error.getCause() != null) {
			error = error.getCause();
		}
		if (error instanceof Failure failure) {
			return failure;
		}
		if (error instanceof IOException) {
			return new Failure(Status.NETWORK, "Couldn't reach Mojang's servers. Check your connection.", 0);
		}
		return new Failure(Status.SERVER, "Something went wrong: " + error, 0);
	}

	/**
	 * The base64 "textures" property value of the refreshed profile, as the session server
	 * would sign it, so the client renders the new skin at once.
	 */
	public static String buildTexturesJson(UUID id, String name, Profile profile) {
		JsonObject textures = new JsonObject();
		SkinTexture skin = profile.skin();
		// Built-in skins are left out: the game picks those itself.
		if (skin != null && !skin.local && skin.url != null) {
			JsonObject skinJson = new JsonObject();
			skinJson.addProperty("url", skin.url);
			if (skin.slim) {
				JsonObject metadata = new JsonObject();
				metadata.addProperty("model", "slim");
				skinJson.add("metadata", metadata);
			}
			textures.add("SKIN", skinJson);
		}
		Cape cape = profile.activeCape();
		if (cape != null) {
			JsonObject capeJson = new JsonObject();
			capeJson.addProperty("url", cape.url);
			textures.add("CAPE", capeJson);
		}
		JsonObject root = new JsonObject();
		root.addProperty("timestamp", System.currentTimeMillis());
		root.addProperty("profileId", id.toString().replace("-", ""));
		root.addProperty("profileName", name);
		root.add("textures", textures);
		return Base64.getEncoder().encodeToString(root.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String variant(boolean slim) {
		return slim ? "slim" : "classic";
	}

	private static HttpRequest.Builder request(String path) {
		// Read on the calling thread, so a later account switch can't mix tokens.
		class_320 session = class_310.method_1551().method_1548();
		String token = session == null ? null : session.method_1674();
		return HttpRequest.newBuilder(URI.create(servicesUrl + path))
				.timeout(Duration.ofSeconds(20))
				.header("Authorization", "Bearer " + token);
	}

	private static HttpRequest.Builder jsonRequest(String path, String method, JsonObject json) {
		return request(path).header("Content-Type", "application/json")
				.method(method, HttpRequest.BodyPublishers.ofString(json.toString()));
	}

	/** Sends a profile request; a 400 means badRequest (the image, for skin changes). */
	private static CompletableFuture<Profile> send(HttpRequest.Builder builder, Status badRequest) {
		return http.sendAsync(builder.build(), HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
			int code = response.statusCode();
			if (code / 100 != 2) {
				throw failure(code, response.headers().firstValue("Retry-After").orElse(null), response.body(), badRequest);
			}
			try {
				return parseProfile(JsonParser.parseString(response.body()).getAsJsonObject());
			} catch (RuntimeException e) {
				throw new Failure(Status.SERVER, "Mojang sent a profile that couldn't be read.", 0);
			}
		});
	}

	private static Failure failure(int code, String retryAfter, String body, Status badRequest) {
		switch (code) {
			case 401, 403:
				return new Failure(Status.AUTH, "Your session has expired. Sign in again from Accounts.", 0);
			case 404:
				return new Failure(Status.NO_PROFILE, "This account doesn't own Minecraft: Java Edition.", 0);
			case 429:
				int seconds = 60;
				try {
					seconds = Math.max(1, Integer.parseInt(retryAfter.trim()));
				} catch (RuntimeException ignored) {
					// Missing or given as a date: wait a minute.
				}
				return new Failure(Status.RATE, "Too many changes. Try again in " + seconds + "s.", seconds);
			case 400:
				String reason = errorMessage(body);
				return new Failure(badRequest, badRequest == Status.IMAGE
						? "Mojang refused that skin" + (reason == null ? "." : ": " + reason)
						: reason == null ? "Mojang refused the change." : reason, 0);
			default:
				return new Failure(Status.SERVER, "Mojang's servers answered " + code + ". Try again later.", 0);
		}
	}

	private static String errorMessage(String body) {
		try {
			JsonElement message = JsonParser.parseString(body).getAsJsonObject().get("errorMessage");
			return message == null || message.isJsonNull() ? null : message.getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Profile parseProfile(JsonObject json) {
		SkinTexture active = null;
		for (JsonElement element : array(json, "skins")) {
			JsonObject skin = element.getAsJsonObject();
			if ("ACTIVE".equals(upper(string(skin, "state")))) {
				active = new SkinTexture(string(skin, "url"), "SLIM".equals(upper(string(skin, "variant"))),
						string(skin, "alias") != null);
			}
		}
		List<Cape> capes = new ArrayList<>();
		for (JsonElement element : array(json, "capes")) {
			JsonObject cape = element.getAsJsonObject();
			String alias = string(cape, "alias");
			capes.add(new Cape(string(cape, "id"), string(cape, "url"), alias == null ? "Cape" : alias,
					"ACTIVE".equals(upper(string(cape, "state")))));
		}
		return new Profile(string(json, "name"), active, capes);
	}

	private static JsonArray array(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
	}

	private static String string(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static String upper(String value) {
		return value == null ? null : value.toUpperCase(Locale.ROOT);
	}
}
