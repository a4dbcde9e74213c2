package net.minecraft;

// Stand-in for Minecraft 1.21's ActionResult (intermediary class_1269): only what Panda Client calls.
public enum class_1269 {
    field_5811
}
