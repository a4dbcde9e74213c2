package net.minecraft;

// Stand-in for Minecraft 1.21's MouseInput (intermediary class_11910): which button, with which modifier keys.
public record class_11910(int comp_4801, int comp_4802) {
}
