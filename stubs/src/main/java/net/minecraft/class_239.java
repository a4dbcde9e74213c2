package net.minecraft;

// Stand-in for Minecraft 1.21's HitResult (intermediary class_239): only what Panda Client calls.
public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    // getType()
    public abstract class_240 method_17783();

    // getPos()
    public class_243 method_17784() {
        return pos;
    }

    // HitResult.Type
    public enum class_240 {
        field_1333,
        field_1332,
        field_1331
    }
}
