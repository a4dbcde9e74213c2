package net.minecraft;

import java.util.Objects;

// Stand-in for Minecraft 1.21's InputUtil (intermediary class_3675): only its Key and Type, which Panda Client calls.
public class class_3675 {
    // InputUtil.Key: a key or mouse button code of one type
    public static final class class_306 {
        private final class_307 type;
        private final int code;

        class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        // getCategory()
        public class_307 method_1442() {
            return type;
        }

        // getCode()
        public int method_1444() {
            return code;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_306 other && type == other.type && code == other.code;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, code);
        }

        @Override
        public String toString() {
            return type + ":" + code;
        }
    }

    // InputUtil.Type
    public enum class_307 {
        // KEYSYM
        field_1668,
        // SCANCODE
        field_1671,
        // MOUSE
        field_1672;

        // createFromCode(int)
        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }
}
