package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

// Stand-in for Minecraft 1.21's ApiServices (intermediary class_7497): the Mojang services the client talks to.
public record class_7497(MinecraftSessionService comp_837) {
}
