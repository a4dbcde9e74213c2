package net.minecraft;

// Stand-in for Minecraft 1.21's Mouse (intermediary class_312): the game hands it GLFW's button, scroll and cursor
// callbacks. With a screen open they go to the screen (window pixels are GUI pixels here); in the world buttons hold
// their key bindings, and cursor moves turn the player on the next frame (updateMouse).
public class class_312 {
    private final class_310 field_1779;
    // x, y
    private double field_1795;
    private double field_1794;
    // cursorDeltaX, cursorDeltaY
    private double field_1789;
    private double field_1787;
    // the button held down on a screen, -1 when none
    private int activeButton = -1;

    public class_312(class_310 client) {
        this.field_1779 = client;
    }

    // getX(), getY()
    public double method_1603() {
        return field_1795;
    }

    public double method_1604() {
        return field_1794;
    }

    // onMouseButton(window, input, action): action 1 press, 0 release
    public void method_1601(long window, class_11910 input, int action) {
        if (window != field_1779.method_22683().method_4490()) return;
        boolean press = action == 1;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            class_11909 click = new class_11909(field_1795, field_1794, input);
            if (press) {
                activeButton = input.comp_4801();
                screen.method_25402(click, false);
            } else {
                activeButton = -1;
                screen.method_25406(click);
            }
            return;
        }
        class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(input.comp_4801());
        class_304.method_1420(key, press);
        if (press) class_304.method_1416(key);
    }

    // onMouseScroll(window, horizontal, vertical): a screen scrolls; in the world the hotbar slot moves
    public void method_1598(long window, double horizontal, double vertical) {
        if (window != field_1779.method_22683().method_4490()) return;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            screen.method_25401(field_1795, field_1794, horizontal, vertical);
        } else if (field_1779.field_1724 != null && vertical != 0) {
            class_1661 inventory = field_1779.field_1724.inventory;
            inventory.selectedSlot = Math.floorMod(inventory.selectedSlot - (int) Math.signum(vertical), 9);
            System.out.println("[hotbar] slot " + inventory.selectedSlot);
        }
    }

    // onCursorPos(window, x, y): drags on a screen, turns in the world
    public void method_1600(long window, double x, double y) {
        if (window != field_1779.method_22683().method_4490()) return;
        double dx = x - field_1795;
        double dy = y - field_1794;
        field_1795 = x;
        field_1794 = y;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            if (activeButton != -1) screen.method_25403(new class_11909(x, y, new class_11910(activeButton, 0)), dx, dy);
        } else {
            field_1789 += dx;
            field_1787 += dy;
        }
    }

    // updateMouse(timeDelta): turns the player by the cursor movement since the last frame, scaled by sensitivity 0.5
    public void method_1606(double timeDelta) {
        double f = 0.5 * 0.6 + 0.2;
        double g = f * f * f * 8.0;
        if (field_1779.field_1755 == null && field_1779.field_1724 != null && (field_1789 != 0 || field_1787 != 0)) {
            field_1779.field_1724.method_5872(field_1789 * g, field_1787 * g);
        }
        field_1789 = 0;
        field_1787 = 0;
    }
}
