package net.minecraft;

import java.util.Optional;
import java.util.UUID;

// Stand-in for Minecraft 1.21's Session (intermediary class_320): the signed-in player's name, id and token.
public class class_320 {
    public final String username;
    public final UUID uuid;
    public final String accessToken;

    /**
     * The xuid and clientId arguments are dropped here, unlike the game's Session, which keeps
     * both.
     */
    public class_320(String username, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    // getUsername()
    public String method_1676() {
        return username;
    }

    // getAccessToken()
    public String method_1674() {
        return accessToken;
    }

    // getUuidOrNull()
    public UUID method_44717() {
        return uuid;
    }
}
