package net.minecraft;

// Stand-in for Minecraft 1.21's UseAction (intermediary class_1839): only what Panda Client calls.
// NONE, EAT (golden apples) and BLOCK (shields).
public enum class_1839 {
    field_8952,
    field_8950,
    field_8949
}
