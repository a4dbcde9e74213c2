package com.mojang.blaze3d.pipeline;

// Stand-in for Minecraft 1.21's RenderPipeline (blaze3d): only its name, which the draw context prints.
public final class RenderPipeline {
    public final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
