package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

// Stand-in for Minecraft 1.21's DrawContext (intermediary class_332): instead of drawing, each call prints one
// "[draw] ..." line, its position passed through the 2D matrix stack (so scaled and moved HUD parts print where they land).
public class class_332 {
    private final int width;
    private final int height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    // set by the game renderer from the menu blur option
    public int blurRadius;
    private boolean blurred;

    public class_332(class_310 client, int width, int height) {
        this.width = width;
        this.height = height;
    }

    // getScaledWindowWidth(), getScaledWindowHeight()
    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    // getMatrices()
    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    // fill(x1, y1, x2, y2, color)
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        print("fill " + box(x1, y1, x2, y2) + " " + hex(color));
    }

    // drawTexture(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight)
    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        print("texture " + texture + " " + box(x, y, x + w, y + h) + " uv " + fmt(u) + "," + fmt(v)
                + " region " + regionWidth + "x" + regionHeight + " of " + textureWidth + "x" + textureHeight);
    }

    // drawItem(stack, x, y)
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        print("item " + stack + " at " + at(x, y));
    }

    // drawText(textRenderer, String, x, y, color, shadow)
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        print("text \"" + text + "\" at " + at(x, y) + " " + hex(color) + (shadow ? " shadow" : ""));
    }

    // drawText(textRenderer, OrderedText, x, y, color, shadow)
    public void method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        method_51433(font, text.text(), x, y, color, shadow);
    }

    // drawCenteredTextWithShadow(textRenderer, OrderedText, centerX, y, color)
    public void method_35719(class_327 font, class_5481 text, int centerX, int y, int color) {
        String s = text.text();
        method_51433(font, s, centerX - font.method_1727(s) / 2, y, color, true);
    }

    // enableScissor(x1, y1, x2, y2), disableScissor()
    public void method_44379(int x1, int y1, int x2, int y2) {
        print("scissor " + box(x1, y1, x2, y2));
    }

    public void method_44380() {
        print("scissor off");
    }

    // applyBlur(): a frame may blur once
    public void method_71278() {
        if (blurred) throw new IllegalStateException("Can only blur once per frame");
        blurred = true;
        if (blurRadius >= 1) print("blur radius " + blurRadius);
    }

    private void print(String line) {
        System.out.println("[draw] " + line + scaleNote());
    }

    private String at(float x, float y) {
        Vector2f p = matrices.transformPosition(x, y, new Vector2f());
        return fmt(p.x) + "," + fmt(p.y);
    }

    private String box(int x1, int y1, int x2, int y2) {
        return at(x1, y1) + " to " + at(x2, y2);
    }

    private String scaleNote() {
        float scale = (float) Math.sqrt(Math.abs(matrices.determinant()));
        return Math.abs(scale - 1f) < 1e-4 ? "" : " scale " + fmt(scale);
    }

    private static String fmt(float f) {
        return f == Math.round(f) ? Integer.toString(Math.round(f)) : String.format("%.2f", f);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
