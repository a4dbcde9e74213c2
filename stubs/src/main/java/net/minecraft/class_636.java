package net.minecraft;

// Stand-in for Minecraft 1.21's ClientPlayerInteractionManager (intermediary class_636): the player's game mode.
public class class_636 {
    public class_1934 gameMode;

    public class_636(class_1934 gameMode) {
        this.gameMode = gameMode;
    }

    // getCurrentGameMode()
    public class_1934 method_2920() {
        return gameMode;
    }
}
