package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

// Stand-in for Mod Menu's ConfigScreenFactory: makes a mod's settings screen over the given parent.
@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {
	S create(class_437 parent);
}
