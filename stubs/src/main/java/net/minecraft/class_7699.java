package net.minecraft;

// Stand-in for Minecraft 1.21's FeatureSet (intermediary class_7699): the enabled feature flags.
public final class class_7699 {
}
