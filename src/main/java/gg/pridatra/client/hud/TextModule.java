package gg.pridatra.client.hud;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Base class for single-line HUD modules that render an optional accent
 * label followed by a value.
 *
 * A subclass only computes the current text in {@link #update}; sizing,
 * background and layout come from here.
 */
public abstract class TextModule extends Module {

    /** Text shown in place of an empty value. */
    private final String sample;

    // The cached frame text. Subclasses write these; they never render text.
    /** When empty, the module renders only {@link #valueText}. */
    protected String accentText = "";
    /** Empty hides the module. */
    protected String valueText = "";

    public TextModule(String id, String name, String description, String sample) {
        super(id, name, description);
        this.sample = sample;
    }

    /** Recomputes {@link #accentText} and {@link #valueText} on every tick. */
    protected abstract void update(class_310 client);

    @Override
    public final void tick(class_310 client) {
        update(client);
    }

    @Override
    public final boolean hasContent() {
        return !valueText.isEmpty();
    }

    private String displayText() {
        return valueText.isEmpty() ? sample : valueText;
    }

    @Override
    public final int measureWidth(class_327 font) {
        int textWidth = font.method_1727(displayText());
        if (!accentText.isEmpty()) textWidth += font.method_1727(accentText) + 4;
        return textWidth + 6;
    }

    @Override
    public final int measureHeight(class_327 font) {
        return 15;
    }

    @Override
    public final void render(class_332 ctx, class_327 font, boolean preview) {
        drawBackground(ctx, measureWidth(font), 15);
        int x = 3;
        if (!accentText.isEmpty()) {
            drawText(ctx, font, accentText, 3, 3, settings.accentColor);
            x = 3 + (font.method_1727(accentText) + 4);
        }
        drawText(ctx, font, displayText(), x, 3, settings.textColor);
    }
}
