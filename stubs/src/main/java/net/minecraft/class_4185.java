package net.minecraft;

// Stand-in for Minecraft 1.21's ButtonWidget (intermediary class_4185): a labelled box that runs its action when pressed.
public class class_4185 {
    public final class_2561 message;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private final class_4241 onPress;

    protected class_4185(class_2561 message, int x, int y, int width, int height, class_4241 onPress) {
        this.message = message;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onPress = onPress;
    }

    // builder(message, onPress)
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    // onPress()
    public void method_25306() {
        onPress.onPress(this);
    }

    // isMouseOver(x, y)
    public boolean method_25405(double mouseX, double mouseY) {
        // Unlike Minecraft, whose isMouseOver also needs the widget to be active and visible, this
        // stub tests only the rectangle, leaving out its right and bottom edges.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    // render(context, mouseX, mouseY, delta)
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        String label = message.getString();
        // This stub fills a plain grey box, lighter under the cursor, where Minecraft draws the
        // button's sprite textures.
        ctx.method_25294(x, y, x + width, y + height, method_25405(mouseX, mouseY) ? 0xFF6F6F6F : 0xFF3F3F3F);
        ctx.method_51433(font, label, x + (width - font.method_1727(label)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    // ButtonWidget.PressAction
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    // ButtonWidget.Builder
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        // dimensions(x, y, width, height)
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        // build()
        public class_4185 method_46431() {
            return new class_4185(message, x, y, width, height, onPress);
        }
    }
}
