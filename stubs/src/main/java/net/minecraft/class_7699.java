package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft 1.21's FeatureSet (intermediary class_7699): the enabled feature flags by name.
public final class class_7699 {
    public final Set<String> flags;

    public class_7699(Set<String> flags) {
        this.flags = flags;
    }
}
