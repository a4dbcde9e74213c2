package net.minecraft;

// Stand-in for Minecraft 1.21's NumberFormat (intermediary class_9022): how a scoreboard shows a score.
@FunctionalInterface
public interface class_9022 {
    class_5250 format(int number);
}
