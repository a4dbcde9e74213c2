package net.minecraft;

// Stand-in for Minecraft 1.21's ReporterEnvironment (intermediary class_7569): where a player report comes from.
public class class_7569 {
    // ofIntegratedServer()
    public static class_7569 method_44586() {
        return new class_7569();
    }
}
