package net.minecraft;

// Stand-in for Minecraft 1.21's Difficulty (intermediary class_1267): only what Panda Client calls.
public enum class_1267 {
    field_5801
}
