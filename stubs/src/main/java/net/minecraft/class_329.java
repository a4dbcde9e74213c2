package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;

// Stand-in for Minecraft 1.21's InGameHud (intermediary class_329): draws the HUD layers that Fabric's HudElementRegistry
// holds; the vanilla crosshair and sidebar scoreboard are two of them. The sidebar's lines are kept here.
public class class_329 {
    private static final class_2960 CROSSHAIR = class_2960.method_60656("hud/crosshair");

    private final class_310 client;
    // the sidebar objective's title (null: no sidebar) and its scores
    public String sidebarTitle;
    public final Map<String, Integer> sidebar = new LinkedHashMap<>();

    public class_329(class_310 client) {
        this.client = client;
    }

    // the vanilla layers, registered before the mods load
    public void registerVanillaLayers() {
        HudElementRegistry.addLast(VanillaHudElements.CROSSHAIR, this::method_1736);
        HudElementRegistry.addLast(VanillaHudElements.SCOREBOARD, this::method_55440);
    }

    // render(context, tickCounter)
    public void method_1753(class_332 ctx, class_9779 tickCounter) {
        if (client.field_1690.field_1842) return;
        HudElementRegistry.render(ctx, tickCounter);
    }

    // renderCrosshair(context, tickCounter): first person only
    private void method_1736(class_332 ctx, class_9779 tickCounter) {
        if (!client.field_1690.method_31044().method_31034()) return;
        ctx.method_25302(class_10799.field_56883, CROSSHAIR, (ctx.method_51421() - 15) / 2, (ctx.method_51443() - 15) / 2,
                0, 0, 15, 15, 15, 15, 15, 15);
    }

    // renderScoreboardSidebar(context, tickCounter)
    private void method_55440(class_332 ctx, class_9779 tickCounter) {
        if (sidebarTitle == null) return;
        class_327 font = client.field_1772;
        class_9022 format = number -> class_2561.method_43470(Integer.toString(number));
        List<String> names = new ArrayList<>();
        List<String> scores = new ArrayList<>();
        int width = font.method_1727(sidebarTitle);
        for (Map.Entry<String, Integer> e : sidebar.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(15).toList()) {
            String score = method_55439(format, new class_9011(e.getKey(), e.getValue(), null)).getString();
            names.add(e.getKey());
            scores.add(score);
            width = Math.max(width, font.method_1727(e.getKey()) + (score.isEmpty() ? 0 : font.method_1727(": " + score)));
        }
        int right = ctx.method_51421() - 3;
        int left = right - width;
        int top = ctx.method_51443() / 2 - (names.size() + 1) * 9 / 2;
        ctx.method_25294(left - 2, top, right, top + (names.size() + 1) * 9, 0x66000000);
        ctx.method_51433(font, sidebarTitle, left + (width - font.method_1727(sidebarTitle)) / 2, top + 1, 0xFFFFFFFF, false);
        for (int i = 0; i < names.size(); i++) {
            int y = top + (i + 1) * 9;
            ctx.method_51433(font, names.get(i), left, y, 0xFFFFFFFF, false);
            if (!scores.get(i).isEmpty()) ctx.method_51433(font, scores.get(i), right - font.method_1727(scores.get(i)), y, 0xFFFF5555, false);
        }
    }

    // the sidebar line's score text (in vanilla, a lambda of renderScoreboardSidebar)
    private class_5250 method_55439(class_9022 format, class_9011 entry) {
        return entry.method_55386(format);
    }
}
