/*
 * Rebuilds up to three text lines from the player on each tick: position, facing with its axis
 * sign, and biome name. A null entry hides that row, so measureHeight and render both skip nulls
 * and stay in step with each other. The biome lookup runs only on every tenth counted tick, and
 * its last result is kept between lookups.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5321;
import net.minecraft.class_746;

/**
 * Position, facing direction and current biome. The biome is looked up
 * on every tenth tick.
 */
public final class CoordsModule extends Module {

    /**
     * Cached lines; a {@code null} facing or biome hides that line. The
     * position line starts with a placeholder.
     */
    private final String[] lines = {"X 0  Y 0  Z 0", null, null};
    private int biomeTickCounter;

    public CoordsModule() {
        super("coords", "Coordinates", "Position, facing and biome.");
    }

    @Override
    public List<Option> getOptions() {
        return List.of(
                new Option("facing", "Facing", true),
                new Option("biome", "Biome", false),
                new Option("decimals", "Decimals", false)
        );
    }

    @Override
    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) return;

        // Decimals gives one decimal place from method_23317 and its siblings; otherwise the
        // integer method_31477 family is used.
        lines[0] = settings.getFlag("decimals", false)
                ? String.format("X %.1f  Y %.1f  Z %.1f", player.method_23317(), player.method_23318(), player.method_23321())
                : "X " + player.method_31477() + "  Y " + player.method_31478() + "  Z " + player.method_31479();

        if (settings.getFlag("facing", true)) {
            class_2350 direction = player.method_5735();
            // Only three cases are listed; every other direction falls to +X.
            String axis = switch (direction) {
                case field_11043 -> "-Z";
                case field_11035 -> "+Z";
                case field_11039 -> "-X";
                default -> "+X";
            };
            lines[1] = capitalize(direction.method_15434()) + " (" + axis + ")";
        } else {
            lines[1] = null;
        }

        if (settings.getFlag("biome", false) && client.field_1687 != null) {
            // The counter advances only while the biome line is on and a world exists, and it is
            // never reset. After re-enabling, the line can stay hidden for up to ten ticks until
            // the count reaches the next value ending in 1.
            biomeTickCounter++;
            if (biomeTickCounter % 10 == 1) {
                class_2338 pos = player.method_24515();
                // A path such as snowy_plains becomes Snowy plains; an empty result shows ?.
                lines[2] = client.field_1687.method_23753(pos).method_40230()
                        .map(class_5321::method_29177)
                        .map(id -> capitalize(id.method_12832().replace('_', ' ')))
                        .orElse("?");
            }
        } else {
            lines[2] = null;
        }
    }

    private static String capitalize(String text) {
        if (text.isEmpty()) return text;
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    @Override
    public int measureWidth(class_327 font) {
        return measureLines(font, lines);
    }

    @Override
    public int measureHeight(class_327 font) {
        int lineCount = 0;
        for (String line : lines) {
            if (line != null) lineCount++;
        }
        // Two visible lines give 2*10-1+6 = 25.
        return lineCount * 10 - 1 + 6;
    }

    @Override
    public void render(class_332 ctx, class_327 font, boolean preview) {
        drawBackground(ctx, measureWidth(font), measureHeight(font));
        int textY = 3;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == null) continue;
            drawText(ctx, font, lines[i], 3, textY,
                    i == 0 ? settings.textColor : settings.accentColor);
            textY += 10;
        }
    }
}
