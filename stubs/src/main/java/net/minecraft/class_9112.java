package net.minecraft;

// Stand-in for Minecraft 1.21's CookieStorage (intermediary class_9112): cookies kept on a server transfer; none here.
public record class_9112() {
}
