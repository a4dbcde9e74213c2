package gg.pridatra.client.hud;

import net.minecraft.class_310;
import net.minecraft.class_3288;

/** Shows the enabled resource pack closest to the top. */
public final class PackModule extends TextModule {
    private int tickCount;

    public PackModule() {
        super("pack", "Pack Display", "The resource pack at the top of your pack list.", "Faithful 32x");
    }

    @Override
    public void update(class_310 client) {
        if (++tickCount % 40 != 1) return;
        String name = "";
        for (class_3288 pack : client.method_1520().method_14444()) {
            // Only packs loaded from files count; the last one in the list wins.
            if (pack.method_14463().startsWith("file/")) name = pack.method_14457().getString();
        }
        valueText = name.isEmpty() ? "Default" : name;
    }
}
