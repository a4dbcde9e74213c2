// Stand-in for Mojang's profile services (api.minecraftservices.com: /minecraft/profile, skins, capes),
// the session server's profile lookup and the texture server (textures.minecraft.net), on 127.0.0.1 at a free port.
package standin.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Keeps one account's profile: its token, the skin it wears, the capes it owns and which one shows.
 * Settings (system properties, read by {@link #start()}):
 * panda.standin.mojang.token (the access token it accepts; default: the game's panda.accessToken),
 * panda.username (the profile's name, as the game's session; default "Player"),
 * panda.standin.mojang=off (not started: Mojang out of reach),
 * panda.standin.mojang.noProfile=true (the account owns no Minecraft profile: 404),
 * panda.standin.mojang.changesPerMinute (skin and cape changes allowed a minute, then 429 with Retry-After; default 20).
 * start() sets panda.mojang.services, the address the mod reads.
 */
public final class MojangStandIn {

    private static HttpServer server;
    private static String base;
    private static String token;
    private static String name;
    private static String id;
    private static boolean noProfile;
    private static int changesPerMinute;

    /** Texture hash to PNG bytes. */
    private static final Map<String, byte[]> textures = new HashMap<>();
    /** Times of recent changes, for the rate limit. */
    private static final Deque<Long> changes = new ArrayDeque<>();
    private static final List<String[]> capes = new ArrayList<>(); // {id, alias, hash}

    /** Signs the textures property as the session server does. */
    private static KeyPair keys;
    private static String skinHash;
    private static boolean skinSlim;
    private static boolean skinDefault;
    private static String defaultSkinHash;
    private static String activeCape;

    private MojangStandIn() {
    }

    public static synchronized void start() throws IOException {
        if (server != null || "off".equals(System.getProperty("panda.standin.mojang"))) {
            return;
        }
        // The account the game was started with.
        token = System.getProperty("panda.standin.mojang.token", System.getProperty("panda.accessToken", ""));
        name = System.getProperty("panda.username", "Player");
        // The profile id is the version-3 offline-mode UUID of the name, not a random version-4 id
        // like the ones Mojang gives real accounts.
        id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        noProfile = Boolean.getBoolean("panda.standin.mojang.noProfile");
        changesPerMinute = Integer.getInteger("panda.standin.mojang.changesPerMinute", 20);

        // The account starts with a skin of its own and two capes, the first one shown.
        defaultSkinHash = store(paintSkin(0xFF3C8DBC));
        skinHash = store(paintSkin(0xFF5FA04E));
        skinSlim = false;
        skinDefault = false;
        capes.add(new String[]{"1981aad3-73a1-4a5c-9f8a-8de2a1b7e1c1", "Migrator", store(paintCape(0xFF2E7D32))});
        capes.add(new String[]{"5a2b3c4d-0e1f-4a2b-8c3d-4e5f6a7b8c9d", "Pan", store(paintCape(0xFFF2C14E))});
        activeCape = capes.get(0)[0];

        try {
            // A fresh key pair is made at each start, so its signatures never verify against
            // Mojang's published session key, which clients normally check textures against.
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // Plain HTTP on loopback, with the profile API, the session lookup and the textures all on
        // one host; Mojang serves these from separate HTTPS hosts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", MojangStandIn::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("panda.mojang.services", base);
        System.out.println("[mojang] services at " + base + " for " + name);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();

            if (method.equals("GET") && path.startsWith("/texture/")) {
                byte[] png = textures.get(path.substring("/texture/".length()));
                if (png == null) {
                    send(exchange, 404, "text/plain", "no such texture".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                System.out.println("[mojang] texture " + path.substring("/texture/".length()));
                send(exchange, 200, "image/png", png);
                return;
            }
            if (method.equals("GET") && !noProfile && path.equals("/session/minecraft/profile/" + id)) {
                // The session server: public, the textures property signed unless ?unsigned=true.
                boolean unsigned = "unsigned=true".equals(exchange.getRequestURI().getQuery());
                // Mojang's session server leaves the signature out by default and adds it only for
                // ?unsigned=false; here any query other than exactly unsigned=true, including
                // none, gets a signature.
                send(exchange, 200, "application/json", sessionJson(!unsigned).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith("/minecraft/profile")) {
                error(exchange, 404, "Not Found");
                return;
            }
            // Only the one configured token passes here, where the real service accepts tokens
            // issued through Microsoft sign-in; with an empty token every profile request gets
            // 401.
            if (token.isEmpty() || !("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                error(exchange, 401, "Unauthorized");
                return;
            }
            if (noProfile) {
                error(exchange, 404, "Not Found");
                return;
            }
            if (!method.equals("GET")) {
                long now = System.currentTimeMillis();
                while (!changes.isEmpty() && changes.peekFirst() <= now - 60_000) {
                    changes.removeFirst();
                }
                if (changes.size() >= changesPerMinute) {
                    long wait = (changes.peekFirst() + 60_000 - now + 999) / 1000;
                    exchange.getResponseHeaders().set("Retry-After", Long.toString(wait));
                    System.out.println("[mojang] 429, retry after " + wait + "s");
                    error(exchange, 429, "Too Many Requests");
                    return;
                }
                String refused = change(method, path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
                if (refused != null) {
                    error(exchange, 400, refused);
                    return;
                }
                changes.addLast(now);
            }
            send(exchange, 200, "application/json", profileJson().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /** Applies a change to the profile; returns why it was refused, or null. */
    private static String change(String method, String path, String contentType, byte[] body) {
        if (path.equals("/minecraft/profile/skins") && method.equals("POST")) {
            String variant;
            byte[] png;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = multipart(contentType, body);
                variant = parts.containsKey("variant") ? new String(parts.get("variant"), StandardCharsets.UTF_8) : "classic";
                png = parts.get("file");
            } else {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                variant = json.has("variant") ? json.get("variant").getAsString() : "classic";
                String url = json.has("url") ? json.get("url").getAsString() : "";
                // A skin given by URL is accepted only from this server's own texture path,
                // whereas the real service downloads the image from whatever URL it is given.
                png = url.startsWith(base + "/texture/") ? textures.get(url.substring((base + "/texture/").length())) : null;
                if (png == null) {
                    return "Could not download skin from " + url;
                }
            }
            if (png == null || !validSkin(png)) {
                return "Could not validate image data.";
            }
            skinHash = store(png);
            skinSlim = variant.equalsIgnoreCase("slim");
            skinDefault = false;
            System.out.println("[mojang] skin " + skinHash + " " + (skinSlim ? "SLIM" : "CLASSIC"));
            return null;
        }
        if (path.equals("/minecraft/profile/skins/active") && method.equals("DELETE")) {
            skinHash = defaultSkinHash;
            skinSlim = false;
            skinDefault = true;
            System.out.println("[mojang] skin reset");
            return null;
        }
        if (path.equals("/minecraft/profile/capes/active") && method.equals("PUT")) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String capeId = json.has("capeId") ? json.get("capeId").getAsString() : "";
            for (String[] cape : capes) {
                if (cape[0].equals(capeId)) {
                    activeCape = capeId;
                    System.out.println("[mojang] cape " + cape[1]);
                    return null;
                }
            }
            return "profile does not own cape " + capeId;
        }
        if (path.equals("/minecraft/profile/capes/active") && method.equals("DELETE")) {
            activeCape = null;
            System.out.println("[mojang] cape hidden");
            return null;
        }
        return "No such operation " + method + " " + path;
    }

    private static String profileJson() {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id);
        profile.addProperty("name", name);
        JsonObject skin = new JsonObject();
        skin.addProperty("id", UUID.nameUUIDFromBytes(skinHash.getBytes(StandardCharsets.UTF_8)).toString());
        skin.addProperty("state", "ACTIVE");
        skin.addProperty("url", base + "/texture/" + skinHash);
        skin.addProperty("textureKey", skinHash);
        skin.addProperty("variant", skinSlim ? "SLIM" : "CLASSIC");
        if (skinDefault) {
            skin.addProperty("alias", "STEVE");
        }
        JsonArray skins = new JsonArray();
        skins.add(skin);
        profile.add("skins", skins);
        JsonArray capeList = new JsonArray();
        for (String[] cape : capes) {
            JsonObject json = new JsonObject();
            json.addProperty("id", cape[0]);
            json.addProperty("state", cape[0].equals(activeCape) ? "ACTIVE" : "INACTIVE");
            json.addProperty("url", base + "/texture/" + cape[2]);
            json.addProperty("alias", cape[1]);
            capeList.add(json);
        }
        profile.add("capes", capeList);
        profile.add("profileActions", new JsonObject());
        return profile.toString();
    }

    private static String sessionJson(boolean signed) throws GeneralSecurityException {
        JsonObject textures = new JsonObject();
        if (!skinDefault) {
            JsonObject skin = new JsonObject();
            skin.addProperty("url", base + "/texture/" + skinHash);
            if (skinSlim) {
                JsonObject metadata = new JsonObject();
                metadata.addProperty("model", "slim");
                skin.add("metadata", metadata);
            }
            textures.add("SKIN", skin);
        }
        for (String[] cape : capes) {
            if (cape[0].equals(activeCape)) {
                JsonObject json = new JsonObject();
                json.addProperty("url", base + "/texture/" + cape[2]);
                textures.add("CAPE", json);
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("timestamp", System.currentTimeMillis());
        value.addProperty("profileId", id);
        value.addProperty("profileName", name);
        value.add("textures", textures);
        JsonObject property = new JsonObject();
        property.addProperty("name", "textures");
        String encoded = Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
        property.addProperty("value", encoded);
        if (signed) {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(encoded.getBytes(StandardCharsets.UTF_8));
            property.addProperty("signature", Base64.getEncoder().encodeToString(signature.sign()));
        }
        JsonArray properties = new JsonArray();
        properties.add(property);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id);
        profile.addProperty("name", name);
        profile.add("properties", properties);
        return profile.toString();
    }

    /** A PNG of 64x64 or the legacy 64x32, as Mojang accepts. */
    private static boolean validSkin(byte[] png) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
            return image != null && image.getWidth() == 64 && (image.getHeight() == 64 || image.getHeight() == 32);
        } catch (IOException e) {
            return false;
        }
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        // ISO-8859-1 maps bytes to chars one to one, so the file part survives the round trip.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String partName = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(partName, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String store(byte[] png) {
        try {
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(png)) {
                hash.append(String.format("%02x", b));
            }
            textures.put(hash.toString(), png);
            return hash.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain 64x64 skin: head, arms and legs in fixed colours, the body in the given one. */
    private static byte[] paintSkin(int shirt) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        fill(image, 0, 0, 32, 16, 0xFFC69C7B);
        fill(image, 0, 16, 16, 32, 0xFF2B3A67);
        fill(image, 16, 16, 40, 32, shirt);
        fill(image, 40, 16, 56, 32, 0xFFC69C7B);
        fill(image, 16, 48, 32, 64, 0xFF2B3A67);
        fill(image, 32, 48, 48, 64, 0xFFC69C7B);
        return png(image);
    }

    private static byte[] paintCape(int color) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        fill(image, 0, 0, 22, 17, color);
        return png(image);
    }

    private static void fill(BufferedImage image, int x0, int y0, int x1, int y1, int color) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                image.setRGB(x, y, color);
            }
        }
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("path", exchange.getRequestURI().getPath());
        json.addProperty("errorMessage", message);
        send(exchange, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
