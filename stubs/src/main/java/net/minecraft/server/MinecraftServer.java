package net.minecraft.server;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_7701;
import net.minecraft.class_7712;

// Stand-in for Minecraft 1.21's integrated server: only what Panda Client calls.
public class MinecraftServer {
    // DEMO_LEVEL_INFO
    public static final class_1940 field_17704 = new class_1940("Demo World", class_1934.field_9215, false, class_1267.field_5801,
            false, new class_1928(class_7701.field_40183), class_7712.field_40260);
}
