package net.minecraft;

// Stand-in for Minecraft 1.21's GameRules (intermediary class_1928): only what Panda Client calls.
public class class_1928 {
    public class_1928(class_7699 features) {
    }
}
