package net.minecraft.server;

// Stand-in for Minecraft 1.21's integrated server: only what Panda Client calls.
public class MinecraftServer {
}
