package net.minecraft;

import org.lwjgl.glfw.GLFW;

// Stand-in for Minecraft 1.21's GameOptions (intermediary class_315): only what Panda Client calls.
// The vanilla key bindings with their default keys, and the options the mod reads or sets.
public class class_315 {
    // forwardKey, leftKey, backKey, rightKey, jumpKey, sneakKey, sprintKey, attackKey, useKey
    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W);
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A);
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S);
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D);
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE);
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    public final class_304 field_1867 = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    // smoothCameraEnabled
    public boolean field_1914;
    // hudHidden
    public boolean field_1842;
    public class_5498 perspective = class_5498.field_26664;
    public final class_7172<class_4061> attackIndicator = new class_7172<>(class_4061.field_18152);
    // gamma: the brightness slider, 0 (moody) to 1 (bright), 0.5 by default
    private final class_7172<Double> field_1840 = new class_7172<>(0.5);
    public int menuBackgroundBlurriness = 5;
    public boolean useNativeTransport = true;

    private static class_304 key(String name, int code) {
        return new class_304(name, class_3675.class_307.field_1668, code, "key.categories.movement");
    }

    // getPerspective()
    public class_5498 method_31044() {
        return perspective;
    }

    // setPerspective(Perspective)
    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    // getAttackIndicator()
    public class_7172<class_4061> method_42565() {
        return attackIndicator;
    }

    // getGamma()
    public class_7172<Double> method_42473() {
        return field_1840;
    }

    // getMenuBackgroundBlurrinessValue()
    public int method_57703() {
        return menuBackgroundBlurriness;
    }

    // shouldUseNativeTransport()
    public boolean method_1639() {
        return useNativeTransport;
    }
}
