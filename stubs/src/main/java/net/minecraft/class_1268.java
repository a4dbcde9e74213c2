package net.minecraft;

// Stand-in for Minecraft 1.21's Hand (intermediary class_1268): only what Panda Client calls.
public enum class_1268 {
    field_5808
}
