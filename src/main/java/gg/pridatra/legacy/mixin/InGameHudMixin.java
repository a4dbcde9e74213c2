/*
 * Hooks class_371's method_9423 at entry, at exit and at its first two StringBuilder.toString
 * calls, reading the options from g.a() each time. panda$scaled carries state from the entry hook
 * to the exit hook of the same call. It is reset to false before every early return, so the exit
 * hook pops only a matrix that the entry hook actually pushed.
 */
package gg.pridatra.legacy.mixin;

import gg.pridatra.legacy.o.g;

import net.minecraft.class_1442;
import net.minecraft.class_1467;
import net.minecraft.class_2403;
import net.minecraft.class_371;
import net.minecraft.class_389;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Sidebar rendering: HEAD hides the sidebar or pushes a scale around its
// right-middle anchor, RETURN pops it again; the two redirects drop the
// score numbers when hide-numbers is on.
@Mixin(class_371.class)
public abstract class InGameHudMixin {

    /**
     * This is set only right after the push and cleared both on entry and after the pop, which
     * keeps pushes and pops balanced.
     */
    private boolean panda$scaled;

    @Inject(method = "method_9423", at = @At("HEAD"), cancellable = true)
    private void panda$sidebarStart(class_1467 objective, class_389 scaledResolution, CallbackInfo ci) {
        g cfg = g.a();
        panda$scaled = false;
        if (!cfg.scoreboard) {
            return;
        }
        if (!cfg.scoreboardVisible) {
            ci.cancel();
            return;
        }
        // A scale of exactly 1 needs no transform, so nothing is pushed and the exit hook does
        // nothing.
        if (cfg.scoreboardScale == 1f) {
            return;
        }
        // Translating to (method_1045, method_1046 / 2), scaling, then translating back keeps that
        // point fixed. For example, with an anchor at (480, 135) and scale 0.5, a point at (400,
        // 135) is drawn at (440, 135).
        float anchorX = scaledResolution.method_1045();
        float anchorY = scaledResolution.method_1046() / 2f;
        class_2403.method_9791();
        class_2403.method_9816(anchorX, anchorY, 0f);
        class_2403.method_9800(cfg.scoreboardScale, cfg.scoreboardScale, 1f);
        class_2403.method_9816(-anchorX, -anchorY, 0f);
        panda$scaled = true;
    }

    @Inject(method = "method_9423", at = @At("RETURN"))
    private void panda$sidebarEnd(class_1467 objective, class_389 scaledResolution, CallbackInfo ci) {
        if (!panda$scaled) {
            return;
        }
        class_2403.method_9792();
        panda$scaled = false;
    }

    // strips the trailing score from the line used to measure the sidebar width
    @Redirect(method = "method_9423", at = @At(value = "INVOKE", target = "Ljava/lang/StringBuilder;toString()Ljava/lang/String;", ordinal = 0))
    private String panda$lineWidth(StringBuilder builder) {
        String line = builder.toString();
        if (!panda$hideNumbers()) {
            return line;
        }
        // lastIndexOf finds the final ": " followed by field_5495 as text, and the substring drops
        // everything from there on. When no such suffix exists, the whole line is kept.
        int cut = line.lastIndexOf(": " + class_1442.field_5495);
        return cut < 0 ? line : line.substring(0, cut);
    }

    /**
     * ordinal 1 selects the second StringBuilder.toString call inside method_9423, so this depends
     * on the order of those calls.
     */
    @Redirect(method = "method_9423", at = @At(value = "INVOKE", target = "Ljava/lang/StringBuilder;toString()Ljava/lang/String;", ordinal = 1))
    private String panda$score(StringBuilder builder) {
        if (panda$hideNumbers()) {
            return "";
        }
        return builder.toString();
    }

    /**
     * This is true only when both scoreboard and scoreboardHideNumbers are on. With scoreboard
     * off, the numbers stay even if hide-numbers is set.
     */
    private static boolean panda$hideNumbers() {
        g cfg;
        return (cfg = g.a()).scoreboard && cfg.scoreboardHideNumbers;
    }
}
