package net.minecraft;

// Stand-in for Minecraft 1.21's GameMode (intermediary class_1934): only what Panda Client calls,
// plus survival, the mode a stand-in world starts in.
public enum class_1934 {
    field_9215,
    field_9220,
    field_9219
}
