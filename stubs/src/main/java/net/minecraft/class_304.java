package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.21's KeyBinding (intermediary class_304): only what Panda Client and the stand-in game call.
// Every binding made is kept in ALL, so the game can press them by key code or by name.
public class class_304 {
    public static final List<class_304> ALL = new ArrayList<>();

    public final String name;
    // boundKey
    public class_3675.class_306 field_1655;
    private boolean pressed;
    private int timesPressed;

    public class_304(String name, class_3675.class_307 type, int code, String category) {
        this.name = name;
        this.field_1655 = type.method_1447(code);
        ALL.add(this);
    }

    // onKeyPressed(Key): counts one press for every binding on that key
    public static void method_1416(class_3675.class_306 key) {
        for (class_304 binding : ALL) {
            if (binding.field_1655.equals(key)) binding.timesPressed++;
        }
    }

    // setKeyPressed(Key, boolean): holds or releases every binding on that key
    public static void method_1420(class_3675.class_306 key, boolean pressed) {
        for (class_304 binding : ALL) {
            if (binding.field_1655.equals(key)) binding.method_23481(pressed);
        }
    }

    // isPressed()
    public boolean method_1434() {
        return pressed;
    }

    // wasPressed(): takes one counted press
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    // setPressed(boolean)
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    // getTranslationKey()
    public String method_1431() {
        return name;
    }
}
