package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

// Stand-in for Minecraft 1.21's RenderPipelines (intermediary class_10799): the pipelines Panda Client draws with.
public final class class_10799 {
    // GUI_TEXTURED
    public static final RenderPipeline field_56883 = new RenderPipeline("gui_textured");

    private class_10799() {
    }
}
