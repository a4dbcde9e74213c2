package net.minecraft;

// Stand-in for Minecraft 1.21's ParticleEffect (intermediary class_2394): only what Panda Client calls.
public interface class_2394 {
}
