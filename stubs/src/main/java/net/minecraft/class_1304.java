package net.minecraft;

// Stand-in for Minecraft 1.21's EquipmentSlot (intermediary class_1304): only what Panda Client calls.
public enum class_1304 {
    field_6173,
    field_6171,
    field_6166,
    field_6172,
    field_6174,
    field_6169
}
