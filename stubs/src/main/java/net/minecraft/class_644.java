package net.minecraft;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// Stand-in for Minecraft 1.21's MultiplayerServerListPinger (intermediary class_644).
// A ping here is a plain TCP connect to the entry's address (port 25565 when none is given).
public class class_644 {
    private static final int TIMEOUT_MS = 3000;

    // add(ServerInfo, Runnable saver, Runnable pingCallback, NetworkingBackend): pings in the background
    public void method_3003(class_642 info, Runnable saver, Runnable pingCallback, class_12239 backend) {
        info.status = class_642.class_9083.field_47881;
        Thread thread = new Thread(() -> {
            String address = info.field_3761;
            int colon = address.lastIndexOf(':');
            String host = colon > 0 ? address.substring(0, colon) : address;
            int port = 25565;
            long start = System.nanoTime();
            try {
                if (colon > 0) port = Integer.parseInt(address.substring(colon + 1));
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                }
                info.field_3758 = (System.nanoTime() - start) / 1_000_000;
                info.status = class_642.class_9083.field_47884;
            } catch (IOException | IllegalArgumentException e) {
                info.field_3758 = -1;
                info.status = class_642.class_9083.field_47882;
            }
            pingCallback.run();
        }, "Server Pinger");
        thread.setDaemon(true);
        thread.start();
    }
}
