package net.minecraft;

// Stand-in for Minecraft 1.21's CharInput (intermediary class_11905): one typed code point and the modifier keys.
public record class_11905(int comp_4793, int comp_4794) {
}
