package net.minecraft;

// Stand-in for Minecraft 1.21's DimensionOptionsRegistryHolder (intermediary class_7723): the world's
// dimensions, by their generator name.
public final class class_7723 {
    public final String generator;

    public class_7723(String generator) {
        this.generator = generator;
    }
}
