package net.minecraft;

// Stand-in for Minecraft 1.21's Direction (intermediary class_2350): only what Panda Client calls.
public enum class_2350 {
    field_11033("down"),
    field_11036("up"),
    field_11043("north"),
    field_11035("south"),
    field_11039("west"),
    field_11034("east");

    private final String name;

    class_2350(String name) {
        this.name = name;
    }

    // asString()
    public String method_15434() {
        return name;
    }

    // Direction.Axis
    public enum class_2351 {
        field_11048,
        field_11052,
        field_11051
    }
}
