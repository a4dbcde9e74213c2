package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Supplier;

// Stand-in for Minecraft 1.21's PlayerListEntry (intermediary class_640): one player of the tab list.
public class class_640 {
    public int latency;
    // texturesSupplier
    private Supplier<class_8685> field_45607;

    public class_640(GameProfile profile, int latency) {
        this.latency = latency;
        this.field_45607 = method_52803(profile);
    }

    // getLatency()
    public int method_2959() {
        return latency;
    }

    // getSkinTextures()
    public class_8685 method_52810() {
        return field_45607.get();
    }

    // texturesSupplier(GameProfile): the skin and cape named in the profile's "textures" property,
    // each texture known by the last part of its address; the default skin when there is none.
    private static Supplier<class_8685> method_52803(GameProfile profile) {
        return () -> {
            class_2960 skin = class_2960.method_60656("textures/entity/player/wide/steve.png");
            class_2960 cape = null;
            for (Property property : profile.properties().get("textures")) {
                JsonObject textures = JsonParser.parseString(new String(Base64.getDecoder().decode(property.value()),
                        StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("textures");
                if (textures.has("SKIN")) skin = texture("skins/", textures.getAsJsonObject("SKIN"));
                if (textures.has("CAPE")) cape = texture("capes/", textures.getAsJsonObject("CAPE"));
            }
            return new class_8685(skin, cape);
        };
    }

    private static class_2960 texture(String folder, JsonObject texture) {
        String url = texture.get("url").getAsString();
        return class_2960.method_60656(folder + url.substring(url.lastIndexOf('/') + 1));
    }
}
