package net.minecraft;

// Stand-in for Minecraft 1.21's DebugHud (intermediary class_340): the F3 screen, shown or not.
public class class_340 {
    public boolean shown;

    // shouldShowDebugHud()
    public boolean method_53536() {
        return shown;
    }

    // toggleDebugHud()
    public void method_53537() {
        shown = !shown;
    }
}
