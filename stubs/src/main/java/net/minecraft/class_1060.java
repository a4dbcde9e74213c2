package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft 1.21's TextureManager (intermediary class_1060): the textures registered under their ids.
public class class_1060 {
    public final Map<class_2960, class_1043> textures = new LinkedHashMap<>();

    // registerTexture(Identifier, AbstractTexture)
    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
    }

    // destroyTexture(Identifier)
    public void method_4615(class_2960 id) {
        // The removed texture is only dropped from the map, not closed, unlike Minecraft.
        textures.remove(id);
    }
}
