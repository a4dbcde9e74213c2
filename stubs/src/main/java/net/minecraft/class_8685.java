package net.minecraft;

// Stand-in for Minecraft 1.21's SkinTextures (intermediary class_8685): the skin and the cape (null: none) a player wears.
public record class_8685(class_2960 comp_1626, class_2960 comp_1627) {
}
