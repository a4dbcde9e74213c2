package net.minecraft;

// Stand-in for Minecraft 1.21's ResourcePackProfile (intermediary class_3288): a pack's id and shown name.
public class class_3288 {
    public final String id;
    public final class_2561 displayName;

    public class_3288(String id, class_2561 displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    // getId()
    public String method_14463() {
        return id;
    }

    // getDisplayName()
    public class_2561 method_14457() {
        return displayName;
    }
}
