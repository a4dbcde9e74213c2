package gg.pridatra.client.hud;

import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Toggle sneak: tapping the sneak key toggles crouching; while toggled and no
 * screen is open, the sneak key is held down for you.
 */
public final class ToggleSneakModule extends Module {
    private boolean wasSneakDown;
    private boolean sneakApplied;
    private boolean labelActive;

    public ToggleSneakModule() {
        super("sneak", "Toggle Sneak", "Tap your sneak key to stay crouched, tap again to stand.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(new Option("label", "Show status", true));
    }

    @Override
    public void reset() {
        releaseSneak(class_310.method_1551());
        PandaConfig.getInstance().sneakToggled = false;
    }

    private void releaseSneak(class_310 client) {
        if (sneakApplied) {
            client.field_1690.field_1832.method_23481(false);
            sneakApplied = false;
        }
    }

    @Override
    public void tick(class_310 client) {
        PandaConfig config = PandaConfig.getInstance();
        class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(client.field_1690.field_1832);
        boolean sneakDown = false;
        if (key.method_1442() == class_3675.class_307.field_1668 && key.method_1444() > 0) {
            // Mouse-bound sneak can't be toggled with a native key poll either way.
            long window = client.method_22683().method_4490();
            sneakDown = GLFW.glfwGetKey(window, key.method_1444()) == GLFW.GLFW_PRESS;
        }
        // Toggle on the rising edge, never while a screen is open.
        if (sneakDown && !wasSneakDown && client.field_1755 == null) {
            config.sneakToggled = !config.sneakToggled;
        }
        wasSneakDown = sneakDown;

        // No player, flying, or the feature disabled on this server turns the toggle off.
        if (client.field_1724 == null || client.field_1724.method_31549().field_7479
                || ServerFeatures.isDisabled("sneak")) {
            config.sneakToggled = false;
        }
        if (config.sneakToggled && client.field_1755 == null) {
            client.field_1690.field_1832.method_23481(true);
            sneakApplied = true;
        } else if (!sneakDown) {
            // The real key has priority; release only what we applied.
            releaseSneak(client);
        }
        labelActive = settings.getFlag("label", true) && config.sneakToggled;
    }

    @Override
    public boolean hasContent() {
        return labelActive;
    }

    @Override
    public int measureWidth(class_327 font) {
        return font.method_1727("Sneaking (Toggled)") + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        return 15;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        String label = "Sneaking (Toggled)";
        int w = measureWidth(font);
        drawBackground(ctx, w, 15);
        drawText(ctx, font, label, 3, 3, settings.textColor);
    }
}
