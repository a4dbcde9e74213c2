package net.minecraft;

// Stand-in for Minecraft 1.21's ItemStackParticleEffect (intermediary class_2392): only what Panda Client calls.
public class class_2392 implements class_2394 {
    private final class_2396 type;
    public final class_1799 stack;

    public class_2392(class_2396 type, class_1799 stack) {
        this.type = type;
        this.stack = stack;
    }

    @Override
    public String toString() {
        return type + " " + stack.method_7909();
    }
}
