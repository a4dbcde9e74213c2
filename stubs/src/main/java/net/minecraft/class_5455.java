package net.minecraft;

// Stand-in for Minecraft 1.21's DynamicRegistryManager (intermediary class_5455): handed to the
// dimensions factory when a world is created; the stand-in's registries hold nothing it reads.
public final class class_5455 {
}
