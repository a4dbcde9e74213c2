package net.minecraft;

// Stand-in for Minecraft 1.21's Formatting (intermediary class_124): the chat colours Panda Client uses.
public enum class_124 {
    // LIGHT_PURPLE
    field_1076,
    // GRAY
    field_1080
}
