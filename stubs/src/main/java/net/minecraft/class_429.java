package net.minecraft;

// Stand-in for Minecraft 1.21's OptionsScreen (intermediary class_429): the game options; Escape goes back.
public class class_429 extends class_437 {
    private final class_437 parent;

    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Options"));
        this.parent = parent;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
