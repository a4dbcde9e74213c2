package com.mojang.authlib.yggdrasil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

// Stand-in for authlib's YggdrasilAuthenticationService: makes the services that talk to Mojang. Mojang's address is
// the system property panda.mojang.services (the Mojang stand-in sets it); unset, every call fails as if offline.
public class YggdrasilAuthenticationService {
	private final Proxy proxy;

	public YggdrasilAuthenticationService(Proxy proxy) {
		this.proxy = proxy;
	}

	// The account's privileges: a token that opens its Minecraft profile may chat and play online.
	public UserApiService createUserApiService(String accessToken) {
		return () -> {
			int status;
			try {
				status = request("/minecraft/profile", accessToken).getResponseCode();
			} catch (IOException e) {
				throw new AuthenticationException("Cannot reach Mojang's services", e);
			}
			if (status == 401 || status == 403) throw new AuthenticationException("Access token refused (" + status + ")");
			if (status == 404) return UserApiService.OFFLINE_PROPERTIES;
			if (status != 200) throw new AuthenticationException("Mojang's services answered " + status);
			return new UserApiService.UserProperties(Set.of("onlineChat", "multiplayerServer", "multiplayerRealms"));
		};
	}

	public MinecraftSessionService createMinecraftSessionService() {
		return (profileId, requireSecure) -> {
			try {
				HttpURLConnection connection = request("/session/minecraft/profile/" + profileId.toString().replace("-", "")
					+ "?unsigned=" + !requireSecure, null);
				if (connection.getResponseCode() != 200) return null;
				JsonObject json;
				try (InputStream in = connection.getInputStream()) {
					json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
				}
				ImmutableMultimap.Builder<String, Property> properties = ImmutableMultimap.builder();
				if (json.has("properties")) {
					for (JsonElement element : json.getAsJsonArray("properties")) {
						JsonObject property = element.getAsJsonObject();
						String signature = property.has("signature") ? property.get("signature").getAsString() : null;
						// The stub only checks that a signature is present. Authlib also verifies
						// the signature against Mojang's keys.
						if (requireSecure && signature == null) return null;
						properties.put(property.get("name").getAsString(), new Property(property.get("name").getAsString(), property.get("value").getAsString(), signature));
					}
				}
				String id = json.get("id").getAsString();
				UUID uuid = new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16));
				return new ProfileResult(new GameProfile(uuid, json.get("name").getAsString(), new PropertyMap(properties.build())));
			} catch (IOException | RuntimeException e) {
				return null;
			}
		};
	}

	private HttpURLConnection request(String path, String accessToken) throws IOException {
		String base = System.getProperty("panda.mojang.services");
		if (base == null) throw new IOException("panda.mojang.services is not set");
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection(proxy);
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		if (accessToken != null) connection.setRequestProperty("Authorization", "Bearer " + accessToken);
		return connection;
	}
}
