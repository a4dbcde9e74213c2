package net.minecraft;

import java.util.function.Supplier;

// Stand-in for Minecraft 1.21's NativeImageBackedTexture (intermediary class_1043): a texture made from an image.
public class class_1043 {
    public class_1043(Supplier<String> name, class_1011 image) {
    }
}
