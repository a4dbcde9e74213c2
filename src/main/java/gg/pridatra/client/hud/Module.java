package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Base class of every HUD module: identity, its config section, and the
 * shared background and text drawing. Subclasses measure and draw their
 * content at (0, 0); ModuleManager places and scales the box.
 */
public abstract class Module {

    public final String id;
    public final String title;
    public final String description;
    /** Name of another mod that provides this feature, or null. */
    public String provider;

    /** This module's config section; bound by ModuleManager before first use. */
    protected PandaConfig.ModuleConfig settings;

    protected Module(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    /** The module's content switches, shown under "Content" in its settings. */
    public List<Option> getOptions() {
        return List.of();
    }

    public void tick(class_310 client) {
    }

    /** Lets go of whatever the module holds (a key it presses); called when it is switched off. */
    public void reset() {
    }

    public abstract int measureWidth(class_327 font);

    public abstract int measureHeight(class_327 font);

    public abstract void render(class_332 ctx, class_327 font, boolean preview);

    /** False hides the module for this frame. */
    public boolean hasContent() {
        return true;
    }

    /** Size of the box on screen, scale applied. */
    public final int boxWidth(class_327 font) {
        return Math.round(measureWidth(font) * settings.scale);
    }

    public final int boxHeight(class_327 font) {
        return Math.round(measureHeight(font) * settings.scale);
    }

    public boolean isEnabled() {
        return settings.enabled;
    }

    public void setEnabled(boolean enabled) {
        settings.enabled = enabled;
        if (!enabled) reset();
    }

    /** The name of the mod that also provides this feature, which the menu shows; null when none does. */
    public String conflictWarning() {
        return provider;
    }

    public PandaConfig.ModuleConfig getConfig() {
        return settings;
    }

    public void setConfig(PandaConfig.ModuleConfig settings) {
        this.settings = settings;
    }

    protected final void drawBackground(class_332 ctx, int width, int height) {
        if (settings.background) ctx.method_25294(0, 0, width, height, settings.backgroundColor);
    }

    protected final void drawText(class_332 ctx, class_327 font, String text, int x, int y, int color) {
        ctx.method_51433(font, text, x, y, color, settings.shadow);
    }

    /** Box width for lines of text stacked 10 px apart; null lines are skipped. */
    protected static int measureLines(class_327 font, String[] lines) {
        int width = 0;
        for (String line : lines) {
            if (line != null) width = Math.max(width, font.method_1727(line));
        }
        return width + 6;
    }
}
