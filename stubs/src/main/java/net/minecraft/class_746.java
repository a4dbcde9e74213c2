package net.minecraft;

// Stand-in for Minecraft 1.21's ClientPlayerEntity (intermediary class_746): only what Panda Client calls.
// The real one extends AbstractClientPlayerEntity; the mod names nothing from that level.
public class class_746 extends class_1657 {
}
