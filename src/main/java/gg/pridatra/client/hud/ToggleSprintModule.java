/*
 * Each tick decides whether to hold the field_1867 binding down, then stores a status label that
 * drives hasContent, measureWidth and render. A press needs the config toggle, no server disable,
 * a player, no open screen, the field_1894 binding held and all three player checks false.
 * sprintApplied marks presses this module made, so releaseSprint leaves a press the user made
 * alone.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Toggle sprint: while toggled, holds the sprint key whenever forward is
 * pressed and the player isn't sneaking, using an item or against a wall.
 * Only the press this module applied is released again.
 */
public final class ToggleSprintModule extends Module {
    /**
     * Empty means nothing to show, so hasContent returns false.
     */
    private String sprintLabel = "";
    private boolean sprintApplied;

    public ToggleSprintModule() {
        super("sprint", "Toggle Sprint", "Press the toggle key once to keep sprinting while moving forward.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(new Option("label", "Show status", true));
    }

    @Override
    public void reset() {
        releaseSprint(class_310.method_1551());
    }

    private void releaseSprint(class_310 client) {
        if (sprintApplied) {
            client.field_1690.field_1867.method_23481(false);
            sprintApplied = false;
        }
    }

    @Override
    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        // wanted also gates the label, so the status still shows when the checks below stop the
        // press.
        boolean wanted = PandaConfig.getInstance().sprintToggled && !ServerFeatures.isDisabled("sprint");
        boolean sprint = false;
        if (player != null && wanted && client.field_1755 == null) {
            sprint = client.field_1690.field_1894.method_1434()
                    && !player.method_5715() && !player.method_6115()
                    && !player.field_5976;
        }
        if (sprint) {
            client.field_1690.field_1867.method_23481(true);
            sprintApplied = true;
        } else {
            // Runs every tick without sprint, but only undoes a press this module applied.
            releaseSprint(client);
        }

        if (settings.getFlag("label", true) && wanted) {
            sprintLabel = player != null && player.method_5624() ? "Sprinting (Toggled)" : "Sprint (Toggled)";
        } else {
            sprintLabel = "";
        }
    }

    @Override
    public boolean hasContent() {
        return !sprintLabel.isEmpty();
    }

    @Override
    public int measureWidth(class_327 font) {
        // When empty, the longer label is measured so preview has a size; the 6 is 3 pixels of
        // padding on each side of text drawn at x = 3.
        return font.method_1727(sprintLabel.isEmpty() ? "Sprinting (Toggled)" : sprintLabel) + 6;
    }

    @Override
    public int measureHeight(class_327 font) {
        return 15;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        String label = sprintLabel.isEmpty() ? "Sprinting (Toggled)" : sprintLabel;
        int w = measureWidth(font);
        drawBackground(ctx, w, 15);
        drawText(ctx, font, label, 3, 3, settings.textColor);
    }
}
