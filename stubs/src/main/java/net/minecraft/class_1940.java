package net.minecraft;

// Stand-in for Minecraft 1.21's LevelInfo (intermediary class_1940): the settings of a new world.
public final class class_1940 {
    public final String name;
    public final class_1934 gameMode;

    public class_1940(String name, class_1934 gameMode, boolean hardcore, class_1267 difficulty, boolean allowCommands,
                      class_1928 gameRules, class_7712 dataConfiguration) {
        this.name = name;
        this.gameMode = gameMode;
    }
}
