package net.minecraft;

// Stand-in for Minecraft 1.21's SimpleOption (intermediary class_7172): one option value.
public class class_7172<T> {
    // value: named as in the game, Panda Client's SimpleOptionAccessor writes it
    private T field_37868;

    public class_7172(T value) {
        this.field_37868 = value;
    }

    // getValue()
    public T method_41753() {
        return field_37868;
    }
}
