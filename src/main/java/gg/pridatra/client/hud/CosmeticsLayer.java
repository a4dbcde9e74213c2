/*
 * Draws up to two cosmetics, one for the hat slot and one for the back slot, on the render state
 * whose field_53528 matches the id of the client's field_1724. The first call that has something
 * equipped builds a 128x64 atlas of eight jittered colour swatches and bakes four part trees, each
 * cube taking its UV from a swatch cell through swatchUv. Both the atlas and the models are kept
 * in static fields and reused on later calls. registerLayer attaches one instance to each
 * class_1007 renderer through the Fabric callback.
 */
package gg.pridatra.client.hud;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1011;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_591;
import net.minecraft.class_630;

/**
 * Renders the local player's equipped cosmetics (hat + back). All cosmetics
 * share one generated atlas texture and a handful of in-memory baked models.
 */
public final class CosmeticsLayer extends class_3887<class_10055, class_591> {

    /**
     * One identifier serves both the texture registration and both draw calls, so every cosmetic
     * samples the same atlas.
     */
    private static final class_2960 ATLAS = class_2960.method_60655("pandaclient", "cosmetics/atlas");

    /** Swatch colours; each 32x32 UV cell of the atlas is filled with one, with slight noise. */
    private static final int[] SWATCHES = {
            0xFFF4F4F0, 0xFF1C1C22, 0xFF7DB043, 0xFF4F7F2C,
            0xFFF2C14E, 0xFFFFE7A0, 0xFFF5A7C2, 0xFF9B7BFF
    };

    /**
     * Built lazily on the first render that has a cosmetic equipped; null until then.
     */
    private static Map<Cosmetic, class_630> models;
    /**
     * Set before the image is built, so generation and registration run at most once per class
     * load.
     */
    private static boolean atlasBuilt;

    private CosmeticsLayer(class_3883<class_10055, class_591> parent) {
        super(parent);
    }

    /**
     * The callback fires for living entity renderer types, but only class_1007 instances get this
     * layer.
     */
    public static void registerLayer() {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof class_1007 playerRenderer) {
                helper.register(new CosmeticsLayer(playerRenderer));
            }
        });
    }

    @Override
    public final void method_4199(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        final class_310 client = class_310.method_1551();

        // CosmeticsConfig.load() is called on every render; nothing here caches its result.
        final CosmeticsConfig cosmetics = CosmeticsConfig.load();
        // Skips when the config hides cosmetics, when state.field_53333 is set, when there is no
        // field_1724, or when the state's entity id differs.
        if (!cosmetics.visible || state.field_53333 || client.field_1724 == null
                || state.field_53528 != client.field_1724.method_5628()) {
            return;
        }

        final Cosmetic hat = cosmetics.getCosmetic(Cosmetic.CosmeticSlot.HAT);
        final Cosmetic back = cosmetics.getCosmetic(Cosmetic.CosmeticSlot.BACK);
        // With nothing equipped, return before any atlas or model work.
        if (hat == null && back == null) {
            return;
        }

        if (!atlasBuilt) {
            atlasBuilt = true;
            // 128x64 holds the 8 swatches as a 4x2 grid of 32x32 cells, and it matches the size
            // passed to bakeModel.
            final class_1011 image = new class_1011(128, 64, false);
            // The fixed seed makes the noise identical on every build.
            final Random random = new Random(7);
            for (int swatch = 0; swatch < SWATCHES.length; swatch++) {
                final int color = SWATCHES[swatch];
                for (int y = 0; y < 32; y++) {
                    for (int x = 0; x < 32; x++) {
                        // nextInt(13) - 6 gives a jitter from -6 to 6, added equally to all three
                        // channels, and each channel is then clamped to 0..255; for example 0xF4
                        // (244) plus 6 gives 250, while 0xFF plus 6 stays at 255.
                        final int jitter = random.nextInt(13) - 6;
                        final int r = class_3532.method_15340(((color >> 16) & 0xFF) + jitter, 0, 255);
                        final int g = class_3532.method_15340(((color >> 8) & 0xFF) + jitter, 0, 255);
                        final int b = class_3532.method_15340((color & 0xFF) + jitter, 0, 255);
                        // Swatch 5 lands in column 1, row 1, so it fills pixels 32..63 on both
                        // axes.
                        final int px = (swatch % 4) * 32 + x;
                        final int py = (swatch / 4) * 32 + y;
                        image.method_61941(px, py, 0xFF000000 | (r << 16) | (g << 8) | b);
                    }
                }
            }
            DynamicTextures.register(ATLAS, image, "panda cosmetics");
        }

        if (models == null) {
            // Only the four cosmetics built below get an entry.
            models = new EnumMap<>(Cosmetic.class);

            // Panda ears on top of the head
            final class_5609 ears = new class_5609();
            final class_5610 earsRoot = ears.method_32111();
            // side runs -1 then 1, giving a left ear at x -3.2 and a right ear at x 3.2, with the
            // last method_32091 argument mirrored as ±0.32; each ear gets an "inner" child on
            // swatch 6.
            for (int side = -1; side <= 1; side += 2) {
                earsRoot.method_32117(side < 0 ? "left" : "right",
                        swatchUv(1).method_32097(-1.5f, -3f, -0.75f, 3f, 3f, 1.5f),
                        class_5603.method_32091(side * 3.2f, -7.6f, -0.5f, 0, 0, side * 0.32f))
                 .method_32117("inner", swatchUv(6).method_32097(-0.75f, -2.2f, -0.9f, 1.5f, 1.5f, 0.3f),
                        class_5603.field_27701);
            }
            models.put(Cosmetic.PANDA_EARS, bakeModel(ears));

            // Bamboo crown — ring band with jagged stalk spikes
            final class_5609 crown = new class_5609();
            final class_5610 crownRoot = crown.method_32111();
            crownRoot.method_32117("front", swatchUv(3)
                            .method_32097(-4.6f, -9.2f, -4.6f, 9.2f, 1.6f, 0.6f), class_5603.field_27701);
            crownRoot.method_32117("back", swatchUv(3)
                            .method_32097(-4.6f, -9.2f, 4.0f, 9.2f, 1.6f, 0.6f), class_5603.field_27701);
            crownRoot.method_32117("left", swatchUv(3)
                            .method_32097(4.0f, -9.2f, -4.0f, 0.6f, 1.6f, 8.0f), class_5603.field_27701);
            crownRoot.method_32117("right", swatchUv(3)
                            .method_32097(-4.6f, -9.2f, -4.0f, 0.6f, 1.6f, 8.0f), class_5603.field_27701);
            // Each row is x, z and height: a 1x1 stalk rises from y -9.2 by that height, and a
            // thin 1.2-wide node sits at 55% of that height.
            final float[][] spikes = {
                    {-3.6f, -4.6f, 3.2f}, {-0.5f, -4.6f, 4.2f}, {2.6f, -4.6f, 3.2f}, {-4.6f, -0.5f, 2.6f}, {4.0f, -0.5f, 2.6f}, {-0.5f, 4.0f, 2.6f}
            };
            for (int i = 0; i < spikes.length; i++) {
                final float[] s = spikes[i];
                // method_32101(96, 0) points the node cube at the cell starting at x 96, y 0, the
                // same cell swatchUv(3) gives the crown band.
                crownRoot.method_32117("spike" + i,
                        swatchUv(2)
                                .method_32097(s[0], -9.2f - s[2], s[1], 1.0f, s[2], 1.0f)
                                .method_32101(96, 0).method_32097(s[0] - 0.1f, -9.2f - s[2] * 0.55f, s[1] - 0.1f, 1.2f, 0.4f, 1.2f),
                        class_5603.field_27701);
            }
            // Unlike the other crown parts, which use field_27701, the leaf passes -0.3 as the
            // last method_32091 argument.
            crownRoot.method_32117("leaf", swatchUv(2)
                            .method_32097(0.4f, -14.2f, -4.4f, 2.4f, 0.4f, 1.0f),
                    class_5603.method_32091(0, 0, 0, 0, 0, -0.3f));
            models.put(Cosmetic.BAMBOO_CROWN, bakeModel(crown));

            // Halo — glowing square ring above the head
            final class_5609 halo = new class_5609();
            final class_5610 haloRoot = halo.method_32111();
            haloRoot.method_32117("front", swatchUv(4)
                            .method_32097(-3.5f, -11.5f, -3.5f, 7.0f, 0.8f, 0.8f), class_5603.field_27701);
            haloRoot.method_32117("back", swatchUv(4)
                            .method_32097(-3.5f, -11.5f, 2.7f, 7.0f, 0.8f, 0.8f), class_5603.field_27701);
            haloRoot.method_32117("left", swatchUv(5)
                            .method_32097(2.7f, -11.5f, -2.7f, 0.8f, 0.8f, 5.4f), class_5603.field_27701);
            haloRoot.method_32117("right", swatchUv(5)
                            .method_32097(-3.5f, -11.5f, -2.7f, 0.8f, 0.8f, 5.4f), class_5603.field_27701);
            models.put(Cosmetic.HALO, bakeModel(halo));

            // Panda pack — a panda strapped to the back; all details hang off the bag
            final class_5609 pack = new class_5609();
            // Every pack detail is a child of "bag", so each one is placed relative to that part.
            final class_5610 packBag = pack.method_32111().method_32117("bag", swatchUv(0)
                            .method_32097(-3.0f, 1.2f, 2.1f, 6.0f, 7.0f, 3.0f), class_5603.field_27701);
            packBag.method_32117("ear_left", swatchUv(1)
                            .method_32097(1.4f, 0.2f, 3.0f, 1.6f, 1.6f, 1.2f), class_5603.field_27701);
            packBag.method_32117("ear_right", swatchUv(1)
                    .method_32097(-3.0f, 0.2f, 3.0f, 1.6f, 1.6f, 1.2f), class_5603.field_27701);
            packBag.method_32117("eye_left", swatchUv(1)
                    .method_32097(0.6f, 3.0f, 5.05f, 1.6f, 1.8f, 0.2f), class_5603.field_27701);
            packBag.method_32117("eye_right", swatchUv(1)
                    .method_32097(-2.2f, 3.0f, 5.05f, 1.6f, 1.8f, 0.2f), class_5603.field_27701);
            packBag.method_32117("nose", swatchUv(1)
                    .method_32097(-0.5f, 5.4f, 5.05f, 1.0f, 0.7f, 0.2f), class_5603.field_27701);
            packBag.method_32117("strap_left", swatchUv(1)
                    .method_32097(1.6f, 0.0f, -2.2f, 1.0f, 1.2f, 4.4f), class_5603.field_27701);
            packBag.method_32117("strap_right", swatchUv(1)
                    .method_32097(-2.6f, 0.0f, -2.2f, 1.0f, 1.2f, 4.4f), class_5603.field_27701);
            models.put(Cosmetic.PANDA_PACK, bakeModel(pack));
        }

        // The hat follows the head pose, the back item the body pose
        if (hat != null && state.field_55309.method_7960()) {
            matrices.method_22903();
            this.method_17165().field_3398.method_22703(matrices);
            if (hat == Cosmetic.HALO) {
                // Subtle hover bob
                matrices.method_46416(0, class_3532.method_15374(state.field_53328 * 0.08f) * 0.025f, 0);
            }
            // The halo uses the fixed light value 0xF000F0 in place of the incoming light, which
            // the other hats use.
            queue.method_73491(models.get(hat), matrices, class_12249.method_75994(ATLAS),
                    hat == Cosmetic.HALO ? 0xF000F0 : light, class_4608.field_21444, null);
            matrices.method_22909();
        }

        // The back item is skipped when field_53532 is set and field_53520.comp_1627() is
        // non-null; otherwise it follows field_3391 inside its own push and pop.
        if (back != null && !(state.field_53532 && state.field_53520.comp_1627() != null)) {
            matrices.method_22903();
            this.method_17165().field_3391.method_22703(matrices);
            queue.method_73491(models.get(back), matrices, class_12249.method_75994(ATLAS),
                    light, class_4608.field_21444, null);
            matrices.method_22909();
        }
    }

    /** Cube builder whose UV origin is a swatch cell in the atlas. */
    private static class_5606 swatchUv(int swatch) {
        // The offset is ((swatch % 4) * 32, (swatch / 4) * 32), the same layout as the atlas fill
        // loop; swatch 6 gives (64, 32).
        return class_5606.method_32108().method_32101((swatch % 4) * 32, (swatch / 4) * 32);
    }

    private static class_630 bakeModel(class_5609 mesh) {
        // 128x64 equals the atlas image size, so the 32-pixel UV offsets line up with the swatch
        // cells.
        return class_5607.method_32110(mesh, 128, 64).method_32109();
    }
}
