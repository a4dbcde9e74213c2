package net.minecraft;

// Stand-in for Minecraft 1.21's ClientWorld (intermediary class_638): the world the client shows.
public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }
}
