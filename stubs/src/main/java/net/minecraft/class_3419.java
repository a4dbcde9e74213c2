package net.minecraft;

// Stand-in for Minecraft 1.21's SoundCategory (intermediary class_3419).
public enum class_3419 {
    // NEUTRAL
    field_15254
}
