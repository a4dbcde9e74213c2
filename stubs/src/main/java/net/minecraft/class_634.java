package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for Minecraft 1.21's ClientPlayNetworkHandler (intermediary class_634): the connection's player list.
public class class_634 {
    public final Map<UUID, class_640> players = new LinkedHashMap<>();

    // getPlayerListEntry(UUID)
    public class_640 method_2871(UUID id) {
        return players.get(id);
    }
}
