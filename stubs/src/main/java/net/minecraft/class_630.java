package net.minecraft;

// Stand-in for a Minecraft 1.21 class (intermediary name): only what Panda Client calls.
public class class_630 {
}
