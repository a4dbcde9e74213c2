package net.minecraft;

// Stand-in for Minecraft 1.21's NamedScreenHandlerFactory (intermediary class_3908): what a container
// block hands out to open its screen. Panda Client only checks whether there is one.
public class class_3908 {
    /**
     * The container argument is ignored. In the game this type is an interface, not a class built
     * from a name.
     */
    public class_3908(String container) {
    }
}
