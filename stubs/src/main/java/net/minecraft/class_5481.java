package net.minecraft;

// Stand-in for Minecraft 1.21's OrderedText (intermediary class_5481): one laid-out line; the draw context prints its text.
public interface class_5481 {
    String text();
}
