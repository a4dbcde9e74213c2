package net.minecraft;

// Stand-in for Minecraft 1.21's ServerInfo (intermediary class_642): a server entry and its last ping.
public class class_642 {
    public String field_3752;
    // address
    public String field_3761;
    public volatile class_9083 status = class_9083.field_47880;
    public volatile long field_3758 = -1;

    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }

    // getStatus()
    public class_9083 method_55825() {
        return status;
    }

    // ServerInfo.Status
    public enum class_9083 {
        // INITIAL
        field_47880,
        // PINGING
        field_47881,
        // UNREACHABLE
        field_47882,
        // INCOMPATIBLE
        field_47883,
        // SUCCESSFUL
        field_47884
    }
}
