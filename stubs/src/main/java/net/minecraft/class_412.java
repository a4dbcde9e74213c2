package net.minecraft;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// Stand-in for Minecraft 1.21's ConnectScreen (intermediary class_412): connecting to a server. The stand-in opens a
// TCP connection to the address; when it answers, the game joins that server's world, otherwise it stays on parent.
public class class_412 {
    // connect(parent, client, address, info, quickPlay, cookieStorage)
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
                                    boolean quickPlay, class_9112 cookies) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.method_2952(), address.method_2954()), 3000);
        } catch (IOException | IllegalArgumentException e) {
            System.out.println("[world] cannot connect to " + address + ": " + e.getMessage());
            client.method_1507(parent);
            return;
        }
        client.joinWorld(null, info, class_1934.field_9215, 0);
    }
}
