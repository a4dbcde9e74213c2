package net.minecraft;

import java.util.function.Predicate;

// Stand-in for Minecraft 1.21's SimpleOption (intermediary class_7172): one option value.
public class class_7172<T> {
    // value: named as in the game, Panda Client's SimpleOptionAccessor writes it
    private T field_37868;
    // the option's range; setValue refuses values outside it, as the game does
    private final Predicate<T> validator;

    public class_7172(T value) {
        this(value, v -> true);
    }

    public class_7172(T value, Predicate<T> validator) {
        this.field_37868 = value;
        this.validator = validator;
    }

    // getValue()
    public T method_41753() {
        return field_37868;
    }

    // setValue(T)
    public void method_41748(T value) {
        if (!validator.test(value)) {
            System.err.println("Illegal option value " + value);
            return;
        }
        this.field_37868 = value;
    }
}
