package net.minecraft;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

// Stand-in for Minecraft 1.21's MultiplayerServerListPinger (intermediary class_644).
// A ping here is a plain TCP connect to the entry's address (port 25565 when none is given); its answer is handed
// over on the next tick, as the game reads its connections there.
public class class_644 {
    private static final int TIMEOUT_MS = 3000;

    private final Set<Socket> pinging = ConcurrentHashMap.newKeySet();
    private final Queue<Runnable> answers = new ConcurrentLinkedQueue<>();

    // add(ServerInfo, Runnable saver, Runnable pingCallback, NetworkingBackend): pings in the background
    public void method_3003(class_642 info, Runnable saver, Runnable pingCallback, class_12239 backend) {
        info.status = class_642.class_9083.field_47881;
        Thread thread = new Thread(() -> {
            String address = info.field_3761;
            int colon = address.lastIndexOf(':');
            String host = colon > 0 ? address.substring(0, colon) : address;
            long start = System.nanoTime();
            Socket socket = new Socket();
            pinging.add(socket);
            class_642.class_9083 status;
            long ping = -1;
            try (socket) {
                int port = colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : 25565;
                socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                ping = (System.nanoTime() - start) / 1_000_000;
                status = class_642.class_9083.field_47884;
            } catch (IOException | IllegalArgumentException e) {
                status = class_642.class_9083.field_47882;
            } finally {
                pinging.remove(socket);
            }
            long answeredPing = ping;
            class_642.class_9083 answeredStatus = status;
            answers.add(() -> {
                info.field_3758 = answeredPing;
                info.status = answeredStatus;
                pingCallback.run();
            });
        }, "Server Pinger");
        thread.setDaemon(true);
        thread.start();
    }

    // tick(): takes in the answers that came since
    public void method_3000() {
        for (Runnable answer; (answer = answers.poll()) != null; ) answer.run();
    }

    // cancel(): closes the connections still pinging
    public void method_3004() {
        for (Socket socket : pinging) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
