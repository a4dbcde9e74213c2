/*
 * Serves Discord's IPC frames on a Unix domain socket. start binds discord-ipc-0 in the given
 * folder or a temp one, publishes the folder in panda.discord.ipc, and runs a daemon accept
 * thread. That thread gives each connection its own daemon thread running serve. serve takes an
 * opcode-0 handshake, then loops over framed messages until it gets opcode 2 or a read fails.
 */
package standin.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.EOFException;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the Discord desktop app's local IPC socket (discord-ipc-0): frames of
 * opcode and length (little-endian ints) and JSON. It answers the handshake with READY,
 * acknowledges SET_ACTIVITY and prints the activity it receives, answers pings.
 *
 * Settings: panda.discord.ipc=FOLDER (where the socket goes, the mod reads the same
 * property; a fresh temp folder when unset), panda.standin.discord=off (Discord not running).
 */
public final class DiscordStandIn {
    private static ServerSocketChannel server;

    private DiscordStandIn() {
    }

    public static synchronized void start() throws IOException {
        if (server != null || "off".equals(System.getProperty("panda.standin.discord"))) return;
        String folder = System.getProperty("panda.discord.ipc");
        Path dir = folder == null || folder.isBlank() ? Files.createTempDirectory("discord") : Path.of(folder);
        Files.createDirectories(dir);
        Path socket = dir.resolve("discord-ipc-0");
        Files.deleteIfExists(socket);
        // Deleted in reverse order at exit: the socket, then a folder made here.
        if (folder == null || folder.isBlank()) dir.toFile().deleteOnExit();
        socket.toFile().deleteOnExit();
        // Only a Unix domain socket is opened here; the Discord app on Windows listens on a named
        // pipe, which this stub never creates.
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        System.setProperty("panda.discord.ipc", dir.toString());
        System.out.println("[discord] listening on " + socket);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    SocketChannel client = server.accept();
                    Thread thread = new Thread(() -> serve(client), "Discord stand-in client");
                    thread.setDaemon(true);
                    thread.start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "Discord stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(SocketChannel client) {
        try (client) {
            JsonObject hello = read(client, 0);
            String appId = hello.has("client_id") ? hello.get("client_id").getAsString() : "";
            if (!appId.matches("\\d+")) {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("code", 4000);
                refusal.addProperty("message", "Invalid Client ID");
                write(client, 2, refusal);
                System.out.println("[discord] refused app id '" + appId + "'");
                return;
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", "1");
            user.addProperty("username", "panda_fan");
            JsonObject data = new JsonObject();
            data.addProperty("v", 1);
            data.add("user", user);
            JsonObject ready = new JsonObject();
            ready.addProperty("cmd", "DISPATCH");
            ready.addProperty("evt", "READY");
            ready.add("data", data);
            write(client, 1, ready);
            System.out.println("[discord] connected app " + appId);
            while (true) {
                ByteBuffer header = readFully(client, 8);
                int opcode = header.getInt();
                JsonObject message = JsonParser.parseString(new String(readFully(client, header.getInt()).array(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (opcode == 3) {
                    write(client, 4, message);
                } else if (opcode == 2) {
                    break;
                } else if (opcode == 1 && "SET_ACTIVITY".equals(message.get("cmd").getAsString())) {
                    JsonElement activity = message.getAsJsonObject("args").get("activity");
                    boolean cleared = activity == null || activity.isJsonNull();
                    System.out.println(cleared ? "[discord] activity cleared" : "[discord] activity " + activity);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("cmd", "SET_ACTIVITY");
                    reply.add("data", cleared ? null : activity);
                    reply.add("evt", null);
                    reply.add("nonce", message.get("nonce"));
                    write(client, 1, reply);
                } else {
                    JsonObject error = new JsonObject();
                    error.addProperty("code", 4000);
                    error.addProperty("message", "Unknown command");
                    JsonObject reply = new JsonObject();
                    reply.add("cmd", message.get("cmd"));
                    reply.addProperty("evt", "ERROR");
                    reply.add("data", error);
                    reply.add("nonce", message.get("nonce"));
                    write(client, 1, reply);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the game went away
        }
        // Discord drops a client's activity when its connection ends.
        System.out.println("[discord] disconnected");
    }

    private static JsonObject read(SocketChannel client, int expectedOpcode) throws IOException {
        ByteBuffer header = readFully(client, 8);
        int opcode = header.getInt();
        JsonObject message = JsonParser.parseString(new String(readFully(client, header.getInt()).array(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (opcode != expectedOpcode) throw new IOException("expected opcode " + expectedOpcode + ", got " + opcode);
        return message;
    }

    private static ByteBuffer readFully(SocketChannel client, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (client.read(buffer) < 0) throw new EOFException();
        }
        return buffer.flip();
    }

    private static void write(SocketChannel client, int opcode, JsonObject payload) throws IOException {
        byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(opcode).putInt(body.length).put(body).flip();
        while (frame.hasRemaining()) client.write(frame);
    }
}
