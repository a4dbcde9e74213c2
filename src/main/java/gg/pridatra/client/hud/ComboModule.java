/*
 * Mirrors the CombatTracker combo count as text on each update.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_310;

/**
 * Consecutive hits as counted by {@link CombatTracker}.
 */
public final class ComboModule extends TextModule {

    public ComboModule() {
        super("combo", "Combo Counter",
                "Hits landed in a row. Resets when you take damage or stop hitting.", "3 Combo");
    }

    @Override
    public final void update(class_310 client) {
        int combo = CombatTracker.getCombo();
        // Zero reads No Combo, and 3 reads 3 Combo.
        valueText = combo == 0 ? "No Combo" : combo + " Combo";
    }
}
