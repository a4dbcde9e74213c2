package standin.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for Spotify: the accounts service (authorize with PKCE, token) and the Web API player, lists and
 * search, with album art as PNGs. Keeps one account's real state: devices, the track playing and its progress,
 * pause, shuffle, repeat, volume, a queue, playlists, liked songs and a small catalogue.
 * start() serves it on 127.0.0.1 (free port) and sets the properties the mod reads:
 * panda.spotify.accounts, panda.spotify.api, and unless given, panda.spotify (client id) and panda.spotify.port.
 * command(...) changes it from the game's "spotify" command, e.g. to make it answer 401/403/429 or go away.
 */
public final class SpotifyStandIn {

    static final String CLIENT_ID = "panda-standin-client";

    private static HttpServer server;
    private static int port;

    // Accounts: code -> [challenge, redirect uri]; tokens issued.
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final Set<String> accessTokens = new HashSet<>();
    private static final Set<String> refreshTokens = new HashSet<>();
    private static String clientId = CLIENT_ID;

    private static boolean premium = false;
    private static long limitedUntil;

    // Catalogue: uri -> track; uri -> playlist.
    private static final Map<String, Track> tracks = new LinkedHashMap<>();
    private static final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private static final List<String> liked = new ArrayList<>();
    private static final List<Device> devices = new ArrayList<>();

    // Player.
    private static String contextUri;
    private static List<String> order = new ArrayList<>();
    private static int index = -1;
    private static boolean playing;
    private static long progressAt;
    private static long since;
    private static boolean shuffle;
    private static String repeat = "off";
    private static final List<String> queue = new ArrayList<>();
    private static String current;

    private SpotifyStandIn() {
    }

    record Track(String id, String name, String artist, String album, int color, int durationMs) {
        String uri() {
            return "spotify:track:" + id;
        }
    }

    record Playlist(String id, String name, String owner, int color, List<String> tracks) {
        String uri() {
            return "spotify:playlist:" + id;
        }
    }

    static final class Device {
        final String id;
        final String name;
        final String type;
        final boolean supportsVolume;
        int volume;
        boolean active;

        Device(String id, String name, String type, boolean supportsVolume, int volume) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.supportsVolume = supportsVolume;
            this.volume = volume;
        }
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        seed();
        try {
            serve(0);
            if (System.getProperty("panda.spotify") == null) {
                System.setProperty("panda.spotify", CLIENT_ID);
            }
            clientId = System.getProperty("panda.spotify");
            if (System.getProperty("panda.spotify.port") == null) {
                try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    System.setProperty("panda.spotify.port", Integer.toString(free.getLocalPort()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Spotify stand-in could not start", e);
        }
        System.setProperty("panda.spotify.accounts", base() + "/accounts");
        System.setProperty("panda.spotify.api", base());
        System.out.println("[spotify] accounts and Web API at " + base() + ", client id " + clientId);
    }

    private static void serve(int onPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), onPort), 0);
        server.createContext("/", SpotifyStandIn::handle);
        // Several threads, so that a cover being drawn does not hold up the player's requests.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "Spotify stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        port = server.getAddress().getPort();
    }

    static String base() {
        return "http://127.0.0.1:" + port;
    }

    private static void seed() {
        String[][] catalogue = {
            {"t1", "Bamboo Forest", "The Pandas", "Black and White", "2e7d32", "201000"},
            {"t2", "Sleepy Cub", "The Pandas", "Black and White", "2e7d32", "184000"},
            {"t3", "Mountain Mist", "The Pandas", "Black and White", "2e7d32", "233000"},
            {"t4", "Red Lanterns", "Chengdu Lights", "Night Market", "c62828", "176000"},
            {"t5", "Dumpling Run", "Chengdu Lights", "Night Market", "c62828", "162000"},
            {"t6", "Creeper Waltz", "Block Orchestra", "Overworld Suite", "1565c0", "245000"},
            {"t7", "Nether Nocturne", "Block Orchestra", "Overworld Suite", "1565c0", "268000"},
            {"t8", "End Credits", "Block Orchestra", "Overworld Suite", "1565c0", "301000"},
        };
        tracks.clear();
        for (String[] row : catalogue) {
            tracks.put("spotify:track:" + row[0], new Track(row[0], row[1], row[2], row[3], Integer.parseInt(row[4], 16), Integer.parseInt(row[5])));
        }
        playlists.clear();
        playlists.put("spotify:playlist:p1", new Playlist("p1", "Chill Pandas", "Panda Tester", 0x6a1b9a,
                List.of("spotify:track:t1", "spotify:track:t2", "spotify:track:t3", "spotify:track:t6")));
        playlists.put("spotify:playlist:p2", new Playlist("p2", "Night Drive", "Spotify", 0xef6c00,
                List.of("spotify:track:t4", "spotify:track:t5", "spotify:track:t7", "spotify:track:t8")));
        liked.clear();
        liked.addAll(List.of("spotify:track:t2", "spotify:track:t5", "spotify:track:t8"));
        devices.clear();
        devices.add(new Device("dev-pc", "Panda PC", "Computer", true, 60));
        devices.add(new Device("dev-phone", "Panda Phone", "Smartphone", true, 100));
        devices.add(new Device("dev-speaker", "Kitchen Speaker", "Speaker", false, 100));
        devices.get(0).active = true;
        // The account starts with the first playlist loaded and playing.
        load("spotify:playlist:p1", playlists.get("spotify:playlist:p1").tracks(), 0);
        playing = true;
    }

    // --- the game's "spotify" command ---

    /** Runs one "spotify ..." command from the stand-in game and answers what it did. */
    public static synchronized String command(String... args) {
        String what = args.length == 0 ? "state" : args[0];
        String value = args.length > 1 ? args[1] : "";
        switch (what) {
            case "account" -> premium = !value.equals("free");
            case "tokens" -> {
                // expire: access tokens stop working (a refresh fixes it); revoke: the refresh token too.
                accessTokens.clear();
                if (value.equals("revoke")) {
                    refreshTokens.clear();
                }
            }
            case "limit" -> {
                int limitSeconds = value.equals("off") ? 0 : Integer.parseInt(value);
                limitedUntil = System.currentTimeMillis() + limitSeconds * 1000L;
            }
            case "down" -> {
                if (server != null) {
                    server.stop(0);
                    server = null;
                }
            }
            case "up" -> {
                try {
                    if (server == null) {
                        serve(port);
                    }
                } catch (IOException e) {
                    return "spotify stand-in: could not listen again: " + e.getMessage();
                }
            }
            case "state" -> {
            }
            default -> {
                return "spotify stand-in: commands are state, account free|premium, tokens expire|revoke, limit SECONDS|off, down, up";
            }
        }
        return state();
    }

    static synchronized String state() {
        advance();
        Track track = current == null ? null : tracks.get(current);
        Device device = activeDevice();
        return "spotify stand-in: " + (server == null ? "down" : "up") + " premium=" + premium
                + " track=" + (track == null ? "none" : track.name()) + " playing=" + playing
                + " progress=" + progress() / 1000 + "s shuffle=" + shuffle + " repeat=" + repeat
                + " device=" + (device == null ? "none" : device.name + " volume=" + device.volume)
                + " queue=" + names(queue) + " signedIn=" + !refreshTokens.isEmpty();
    }

    private static String names(List<String> uris) {
        List<String> names = new ArrayList<>();
        for (String uri : uris) {
            names.add(tracks.get(uri).name());
        }
        return names.toString();
    }

    // --- HTTP ---

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/image/") && path.endsWith(".png")) {
                image(exchange, path.substring("/image/".length(), path.length() - 4));
                return;
            }
            synchronized (SpotifyStandIn.class) {
                if (path.equals("/accounts/authorize")) {
                    authorize(exchange, query);
                } else if (path.equals("/accounts/api/token") && exchange.getRequestMethod().equals("POST")) {
                    token(exchange, form(body));
                } else if (path.startsWith("/v1/")) {
                    api(exchange, exchange.getRequestMethod() + " " + path, query, body);
                } else {
                    send(exchange, 404, error(404, "Service not found", null));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirect = query.getOrDefault("redirect_uri", "");
        if (!clientId.equals(query.get("client_id"))) {
            send(exchange, 400, "INVALID_CLIENT: Invalid client");
            return;
        }
        if (!redirect.startsWith("http://127.0.0.1:") || !"code".equals(query.get("response_type"))
                || !"S256".equals(query.get("code_challenge_method")) || query.get("code_challenge") == null) {
            send(exchange, 400, "INVALID_REQUEST");
            return;
        }
        // The user is signed in at the stand-in and agrees at once.
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[] {query.get("code_challenge"), redirect});
        String location = redirect + "?code=" + code + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String grant = form.getOrDefault("grant_type", "");
        if (!clientId.equals(form.get("client_id"))) {
            send(exchange, 400, "{\"error\":\"invalid_client\"}");
            return;
        }
        JsonObject json = new JsonObject();
        if (grant.equals("authorization_code")) {
            String[] pending = codes.remove(form.getOrDefault("code", ""));
            if (pending == null || !pending[1].equals(form.get("redirect_uri"))
                    || !pending[0].equals(challenge(form.getOrDefault("code_verifier", "")))) {
                send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid authorization code\"}");
                return;
            }
            String refresh = UUID.randomUUID().toString();
            refreshTokens.add(refresh);
            json.addProperty("refresh_token", refresh);
        } else if (grant.equals("refresh_token")) {
            if (!refreshTokens.contains(form.getOrDefault("refresh_token", ""))) {
                send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Refresh token revoked\"}");
                return;
            }
        } else {
            send(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        String access = UUID.randomUUID().toString();
        accessTokens.add(access);
        json.addProperty("access_token", access);
        json.addProperty("token_type", "Bearer");
        // The tokens issued here never expire on their own, whatever expires_in says. Only the
        // "tokens expire" command clears them. Spotify's access tokens stop working once that hour
        // is up.
        json.addProperty("expires_in", 3600);
        send(exchange, 200, json.toString());
    }

    private static String challenge(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<String, byte[]> covers = new ConcurrentHashMap<>();

    private static void image(HttpExchange exchange, String name) throws IOException {
        byte[] png = covers.get(name);
        if (png == null) {
            png = cover(name);
            if (png == null) {
                send(exchange, 404, "");
                return;
            }
            covers.put(name, png);
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        exchange.getResponseBody().write(png);
    }

    private static byte[] cover(String name) throws IOException {
        Integer color = null;
        for (Track track : tracks.values()) {
            if (albumId(track).equals(name)) {
                color = track.color();
            }
        }
        for (Playlist playlist : playlists.values()) {
            if (playlist.id().equals(name)) {
                color = playlist.color();
            }
        }
        if (color == null) {
            return null;
        }
        // A cover: the album's colour with a light square in the middle.
        BufferedImage cover = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                boolean middle = x >= 100 && x < 200 && y >= 100 && y < 200;
                cover.setRGB(x, y, 0xFF000000 | (middle ? 0xf1f1f5 : color));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(cover, "png", png);
        return png.toByteArray();
    }

    private static void api(HttpExchange exchange, String route, Map<String, String> query, String body) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !accessTokens.contains(auth.substring(7))) {
            // A missing or unknown token gets the same "expired" answer here. Spotify answers
            // "Invalid access token" for a token it never issued.
            send(exchange, 401, error(401, "The access token expired", null));
            return;
        }
        if (System.currentTimeMillis() < limitedUntil) {
            exchange.getResponseHeaders().set("Retry-After", Long.toString(Math.max(1, (limitedUntil - System.currentTimeMillis() + 999) / 1000)));
            send(exchange, 429, "");
            return;
        }
        advance();
        switch (route) {
            case "GET /v1/me" -> {
                JsonObject me = new JsonObject();
                me.addProperty("id", "pandatester");
                me.addProperty("display_name", "Panda Tester");
                me.addProperty("product", premium ? "premium" : "free");
                send(exchange, 200, me.toString());
            }
            // The limit is not capped and offset is ignored, so this always returns the first
            // page. Spotify refuses a limit above 50 and pages with offset.
            case "GET /v1/me/tracks" -> send(exchange, 200, page(liked, Integer.parseInt(query.getOrDefault("limit", "20"))).toString());
            case "GET /v1/me/playlists" -> {
                // Every playlist is returned in one page, ignoring limit and offset, unlike
                // Spotify, which pages this list.
                JsonArray items = new JsonArray();
                for (Playlist playlist : playlists.values()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", playlist.id());
                    json.addProperty("uri", playlist.uri());
                    json.addProperty("name", playlist.name());
                    JsonObject owner = new JsonObject();
                    owner.addProperty("display_name", playlist.owner());
                    json.add("owner", owner);
                    JsonObject total = new JsonObject();
                    total.addProperty("total", playlist.tracks().size());
                    json.add("tracks", total);
                    json.add("images", images(playlist.id(), 300));
                    items.add(json);
                }
                JsonObject page = new JsonObject();
                page.add("items", items);
                page.addProperty("total", items.size());
                send(exchange, 200, page.toString());
            }
            case "GET /v1/search" -> {
                List<String> found = new ArrayList<>();
                // The type parameter is ignored and only tracks are searched. Spotify answers 400
                // to a search that gives no type.
                String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
                for (Track track : tracks.values()) {
                    String text = (track.name() + " " + track.artist() + " " + track.album()).toLowerCase(Locale.ROOT);
                    boolean all = true;
                    for (String word : words) {
                        all &= text.contains(word);
                    }
                    if (all) {
                        found.add(track.uri());
                    }
                }
                JsonObject result = new JsonObject();
                JsonObject page = new JsonObject();
                JsonArray items = new JsonArray();
                for (String uri : found.subList(0, Math.min(found.size(), Integer.parseInt(query.getOrDefault("limit", "20"))))) {
                    items.add(trackJson(tracks.get(uri)));
                }
                page.add("items", items);
                page.addProperty("total", found.size());
                result.add("tracks", page);
                send(exchange, 200, result.toString());
            }
            case "GET /v1/me/player" -> {
                Device device = activeDevice();
                if (device == null || current == null) {
                    send(exchange, 204, "");
                    return;
                }
                JsonObject player = new JsonObject();
                player.add("device", deviceJson(device));
                player.addProperty("shuffle_state", shuffle);
                player.addProperty("repeat_state", repeat);
                player.addProperty("is_playing", playing);
                player.addProperty("progress_ms", progress());
                player.add("item", trackJson(tracks.get(current)));
                if (contextUri != null) {
                    JsonObject context = new JsonObject();
                    context.addProperty("uri", contextUri);
                    player.add("context", context);
                }
                send(exchange, 200, player.toString());
            }
            case "GET /v1/me/player/devices" -> {
                JsonArray list = new JsonArray();
                for (Device device : devices) {
                    list.add(deviceJson(device));
                }
                JsonObject json = new JsonObject();
                json.add("devices", list);
                send(exchange, 200, json.toString());
            }
            default -> control(exchange, route, query, body);
        }
    }

    // Player commands: Premium only, and they need an active device.
    private static void control(HttpExchange exchange, String route, Map<String, String> query, String body) throws IOException {
        if (!Set.of("PUT /v1/me/player", "PUT /v1/me/player/play", "PUT /v1/me/player/pause", "POST /v1/me/player/next",
                "POST /v1/me/player/previous", "PUT /v1/me/player/seek", "PUT /v1/me/player/volume", "PUT /v1/me/player/shuffle",
                "PUT /v1/me/player/repeat", "POST /v1/me/player/queue").contains(route)) {
            send(exchange, 404, error(404, "Service not found", null));
            return;
        }
        if (!premium) {
            send(exchange, 403, error(403, "Player command failed: Premium required", "PREMIUM_REQUIRED"));
            return;
        }
        JsonObject json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (route.equals("PUT /v1/me/player")) {
            Device target = device(json.getAsJsonArray("device_ids").get(0).getAsString());
            if (target == null) {
                send(exchange, 404, error(404, "Device not found", null));
                return;
            }
            for (Device device : devices) {
                device.active = device == target;
            }
            if (json.has("play") && json.get("play").getAsBoolean()) {
                setPlaying(true);
            }
            send(exchange, 204, "");
            return;
        }
        if (query.containsKey("device_id")) {
            Device target = device(query.get("device_id"));
            for (Device device : devices) {
                device.active = device == target;
            }
        }
        Device device = activeDevice();
        if (device == null) {
            send(exchange, 404, error(404, "Player command failed: No active device found", "NO_ACTIVE_DEVICE"));
            return;
        }
        switch (route) {
            case "PUT /v1/me/player/play" -> {
                if (json.has("context_uri")) {
                    String uri = json.get("context_uri").getAsString();
                    List<String> list = uri.endsWith(":collection") ? liked
                            : playlists.containsKey(uri) ? playlists.get(uri).tracks() : null;
                    if (list == null) {
                        send(exchange, 404, error(404, "Context not found", null));
                        return;
                    }
                    load(uri, list, 0);
                } else if (json.has("uris")) {
                    List<String> list = new ArrayList<>();
                    for (var uri : json.getAsJsonArray("uris")) {
                        if (tracks.containsKey(uri.getAsString())) {
                            list.add(uri.getAsString());
                        }
                    }
                    if (list.isEmpty()) {
                        send(exchange, 400, error(400, "Invalid track uri", null));
                        return;
                    }
                    load(null, list, 0);
                } else if (current == null) {
                    send(exchange, 404, error(404, "Nothing to play", null));
                    return;
                }
                setPlaying(true);
            }
            case "PUT /v1/me/player/pause" -> {
                if (!playing) {
                    send(exchange, 403, error(403, "Player command failed: Restriction violated", "UNKNOWN"));
                    return;
                }
                setPlaying(false);
            }
            case "POST /v1/me/player/next" -> next(true);
            case "POST /v1/me/player/previous" -> {
                // Like the apps: past three seconds in, "previous" restarts the song.
                if (progress() > 3000 || index <= 0) {
                    seekTo(0);
                } else {
                    play(index - 1);
                }
            }
            case "PUT /v1/me/player/seek" -> seekTo(Long.parseLong(query.getOrDefault("position_ms", "0")));
            case "PUT /v1/me/player/volume" -> {
                if (!device.supportsVolume) {
                    send(exchange, 403, error(403, "Cannot control device volume", "VOLUME_CONTROL_DISALLOW"));
                    return;
                }
                device.volume = Math.max(0, Math.min(100, Integer.parseInt(query.getOrDefault("volume_percent", "0"))));
            }
            case "PUT /v1/me/player/shuffle" -> {
                shuffle = Boolean.parseBoolean(query.get("state"));
                reorder();
            }
            case "PUT /v1/me/player/repeat" -> {
                String state = query.getOrDefault("state", "");
                if (!Set.of("off", "context", "track").contains(state)) {
                    send(exchange, 400, error(400, "Invalid repeat state", null));
                    return;
                }
                repeat = state;
            }
            case "POST /v1/me/player/queue" -> {
                String uri = query.getOrDefault("uri", "");
                if (!tracks.containsKey(uri)) {
                    send(exchange, 400, error(400, "Invalid track uri", null));
                    return;
                }
                queue.add(uri);
            }
            default -> {
            }
        }
        send(exchange, 204, "");
    }

    // --- player state ---

    private static List<String> contextTracks = new ArrayList<>();

    private static void load(String context, List<String> list, int start) {
        contextUri = context;
        contextTracks = new ArrayList<>(list);
        reorder();
        play(shuffle ? 0 : start);
    }

    // Shuffle keeps the playing song first and mixes the rest.
    private static void reorder() {
        List<String> list = new ArrayList<>(contextTracks);
        if (shuffle) {
            list.remove(current);
            // The shuffle is seeded with the list's size, so the same list always shuffles into
            // the same order. Spotify's shuffle differs from one time to the next.
            Collections.shuffle(list, new Random(list.size()));
            if (current != null && contextTracks.contains(current)) {
                list.add(0, current);
            }
        }
        order = list;
        index = current == null ? 0 : Math.max(0, order.indexOf(current));
    }

    private static void play(int at) {
        index = at;
        current = at >= 0 && at < order.size() ? order.get(at) : null;
        progressAt = 0;
        since = System.currentTimeMillis();
    }

    private static void next(boolean skipped) {
        if (!queue.isEmpty()) {
            current = queue.remove(0);
            progressAt = 0;
            since = System.currentTimeMillis();
            return;
        }
        if (!skipped && repeat.equals("track")) {
            seekTo(0);
        } else if (index + 1 < order.size()) {
            play(index + 1);
        } else if (repeat.equals("off") && !skipped) {
            // The end of the list: stop on its last song.
            progressAt = tracks.get(current).durationMs();
            playing = false;
        } else {
            play(0);
        }
    }

    private static void setPlaying(boolean on) {
        progressAt = progress();
        since = System.currentTimeMillis();
        playing = on;
    }

    private static void seekTo(long position) {
        progressAt = Math.max(0, Math.min(position, current == null ? 0 : tracks.get(current).durationMs()));
        since = System.currentTimeMillis();
    }

    private static long progress() {
        return playing ? progressAt + System.currentTimeMillis() - since : progressAt;
    }

    // Moves on to the next song when the playing one has ended.
    private static void advance() {
        while (playing && current != null && progress() >= tracks.get(current).durationMs()) {
            long over = progress() - tracks.get(current).durationMs();
            long end = System.currentTimeMillis() - over;
            next(false);
            since = end;
        }
    }

    private static Device activeDevice() {
        for (Device device : devices) {
            if (device.active) {
                return device;
            }
        }
        return null;
    }

    private static Device device(String id) {
        for (Device device : devices) {
            if (device.id.equals(id)) {
                return device;
            }
        }
        return null;
    }

    // --- JSON ---

    private static String albumId(Track track) {
        return track.album().toLowerCase(Locale.ROOT).replace(' ', '-');
    }

    private static JsonArray images(String name, int... sizes) {
        JsonArray images = new JsonArray();
        for (int size : sizes) {
            JsonObject image = new JsonObject();
            image.addProperty("url", base() + "/image/" + name + ".png");
            image.addProperty("width", size);
            image.addProperty("height", size);
            images.add(image);
        }
        return images;
    }

    private static JsonObject trackJson(Track track) {
        JsonObject json = new JsonObject();
        json.addProperty("id", track.id());
        json.addProperty("uri", track.uri());
        json.addProperty("name", track.name());
        json.addProperty("duration_ms", track.durationMs());
        JsonArray artists = new JsonArray();
        JsonObject artist = new JsonObject();
        artist.addProperty("name", track.artist());
        artists.add(artist);
        json.add("artists", artists);
        JsonObject album = new JsonObject();
        album.addProperty("name", track.album());
        album.add("images", images(albumId(track), 300));
        json.add("album", album);
        return json;
    }

    private static JsonObject deviceJson(Device device) {
        JsonObject json = new JsonObject();
        json.addProperty("id", device.id);
        json.addProperty("name", device.name);
        json.addProperty("type", device.type);
        json.addProperty("is_active", device.active);
        json.addProperty("supports_volume", device.supportsVolume);
        json.addProperty("volume_percent", device.supportsVolume ? device.volume : null);
        return json;
    }

    private static JsonObject page(List<String> uris, int limit) {
        JsonArray items = new JsonArray();
        for (String uri : uris.subList(0, Math.min(limit, uris.size()))) {
            JsonObject saved = new JsonObject();
            saved.add("track", trackJson(tracks.get(uri)));
            items.add(saved);
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("total", uris.size());
        return page;
    }

    private static String error(int status, String message, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        if (reason != null) {
            error.addProperty("reason", reason);
        }
        JsonObject json = new JsonObject();
        json.add("error", error);
        return json.toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (status == 204 || bytes.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
