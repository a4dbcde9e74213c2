package standin.services;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Panda launcher's local accounts service, which the launcher tells the game
 * about with -Dpanda.launcher.api when it starts it. It keeps Microsoft accounts (the first is
 * the one the game was started with) and runs device-code sign-ins: GET /accounts,
 * POST /accounts/{id}/login, POST /signin.
 *
 * Settings: panda.standin.launcher=off (do not start: a game started without the launcher),
 * panda.standin.launcher.accounts=Name,Other,Stale! (a trailing ! means the sign-in expired),
 * panda.standin.launcher.newAccount=Name (who signs in with the device code),
 * panda.standin.launcher.signInMs=N (the person enters the code after N ms; -1: never),
 * panda.standin.launcher.codeSeconds=N (the code's lifetime).
 */
public final class LauncherStandIn {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static SignIn pending;
    private static String lastError;

    private static final class Account {
        String id;
        String name;
        boolean needsSignIn;
    }

    private static final class SignIn {
        String code;
        long createdAt;
        long expiresAt;
    }

    private LauncherStandIn() {
    }

    /** Starts the service and sets panda.launcher.api, unless panda.standin.launcher=off. */
    public static synchronized void start() throws IOException {
        if (server != null || "off".equals(System.getProperty("panda.standin.launcher"))) return;
        // the first account is the one the game was started as
        String seed = System.getProperty("panda.standin.launcher.accounts", System.getProperty("panda.username", "Player") + ",Alex,Notch!");
        for (String entry : seed.split(",")) {
            if (entry.isBlank()) continue;
            boolean stale = entry.endsWith("!");
            add(entry.replace("!", "").trim()).needsSignIn = stale;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", LauncherStandIn::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("panda.launcher.api", url);
        System.out.println("[launcher] accounts service at " + url + " with " + accounts.size() + " accounts");
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    // Offline-style UUIDs, the same the stand-in game gives a player name.
    private static Account add(String name) {
        Account account = new Account();
        account.name = name;
        account.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
        accounts.put(account.id, account);
        return account;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        int status = 200;
        Object body;
        synchronized (LauncherStandIn.class) {
            advanceSignIn();
            if (method.equals("GET") && path.equals("/accounts")) {
                body = listing();
            } else if (method.equals("POST") && path.equals("/signin")) {
                if (pending != null) {
                    status = 409;
                    body = error("A sign-in is already waiting for its code.");
                } else {
                    body = startSignIn();
                }
            } else if (method.equals("POST") && path.startsWith("/accounts/") && path.endsWith("/login")) {
                String id = URLDecoder.decode(path.substring("/accounts/".length(), path.length() - "/login".length()), StandardCharsets.UTF_8);
                Account account = accounts.get(id);
                if (account == null) {
                    status = 404;
                    body = error("That account is no longer in Panda Client.");
                } else if (account.needsSignIn) {
                    status = 409;
                    body = error("The sign-in for " + account.name + " expired. Sign in again in Panda Client.");
                } else {
                    body = login(account);
                }
            } else {
                status = 404;
                body = error("No such launcher call: " + method + " " + path);
            }
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The person enters the code some time after it was shown, or never and it runs out.
    private static void advanceSignIn() {
        if (pending == null) return;
        long now = System.currentTimeMillis();
        long after = Long.getLong("panda.standin.launcher.signInMs", 1500L);
        if (after >= 0 && now - pending.createdAt >= after && now < pending.expiresAt) {
            Account account = add(System.getProperty("panda.standin.launcher.newAccount", "Panda" + (accounts.size() + 1)));
            account.needsSignIn = false;
            System.out.println("[launcher] code " + pending.code + " entered: signed in " + account.name);
            pending = null;
        } else if (now >= pending.expiresAt) {
            System.out.println("[launcher] code " + pending.code + " expired");
            lastError = "The sign-in code expired. Try again.";
            pending = null;
        }
    }

    private static JsonObject listing() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account account : accounts.values()) {
            list.add(Map.of("id", account.id, "name", account.name, "needsSignIn", account.needsSignIn));
        }
        JsonObject listing = new JsonObject();
        listing.add("accounts", GSON.toJsonTree(list));
        listing.addProperty("error", lastError);
        return listing;
    }

    private static Object startSignIn() {
        SignIn signIn = new SignIn();
        String letters = "BCDFGHJKLMNPQRSTVWXZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == 4) code.append('-');
            code.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        signIn.code = code.toString();
        signIn.createdAt = System.currentTimeMillis();
        signIn.expiresAt = signIn.createdAt + 1000L * Long.getLong("panda.standin.launcher.codeSeconds", 900L);
        pending = signIn;
        lastError = null;
        System.out.println("[launcher] sign-in started, code " + signIn.code);
        return Map.of("code", signIn.code);
    }

    private static Object login(Account account) {
        byte[] token = new byte[24];
        RANDOM.nextBytes(token);
        System.out.println("[launcher] handing " + account.name + " to the game");
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("uuid", account.id);
        login.put("username", account.name);
        login.put("accessToken", HexFormat.of().formatHex(token));
        login.put("xuid", "");
        login.put("clientId", "");
        return login;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }
}
