/*
 * Returns true only when the inventoryBlur tweak is on, ModConflictChecker recorded no blur mod,
 * and the screen is a class_465.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_437;
import net.minecraft.class_465;

public final class InventoryBlurCheck {

    public static boolean shouldBlurInventory(class_437 screen) {
        return PandaConfig.getInstance().tweaks.inventoryBlur
                && ModConflictChecker.getBlurProvider() == null
                && screen instanceof class_465;
    }
}
