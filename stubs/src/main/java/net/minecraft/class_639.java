package net.minecraft;

// Stand-in for Minecraft 1.21's ServerAddress (intermediary class_639): host and port parsed from "host[:port]".
public final class class_639 {
    private final String host;
    private final int port;

    public class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static class_639 method_2950(String address) {
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            try {
                return new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        // A port that is not a number leaves the whole string as the host on 25565; Minecraft's
        // parser returns an invalid address instead.
        return new class_639(address, 25565);
    }

    public String method_2952() {
        return host;
    }

    public int method_2954() {
        return port;
    }

    @Override
    public String toString() {
        return port == 25565 ? host : host + ":" + port;
    }
}
