package net.minecraft;

// Stand-in for Minecraft 1.21's AttackIndicator (intermediary class_4061).
public enum class_4061 {
    // OFF
    field_18151,
    // CROSSHAIR
    field_18152,
    // HOTBAR
    field_18153
}
