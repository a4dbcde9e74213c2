package net.minecraft;

// Stand-in for Minecraft 1.21's PlayerAbilities (intermediary class_1656): only what Panda Client calls.
public class class_1656 {
    // flying
    public boolean field_7479;
}
