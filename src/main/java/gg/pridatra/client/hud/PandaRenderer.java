/*
 * Draws the pet in the world from a before-entities hook that register() installs. Nothing is
 * drawn when no pet exists or when it is more than 64 units from the camera; otherwise a textured
 * ground shadow, an optional name tag and the posed model are queued in that order. Each moving
 * value is interpolated between the pet's previous-tick and current-tick fields by the frame's
 * partial tick. A single PandaModel is created lazily and fully re-posed on each call, and every
 * matrix push is popped before returning.
 */
package gg.pridatra.client.hud;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_761;
import net.minecraft.class_7833;

// Draws the pet panda with its ground shadow and name tag before entities render.
final class PandaRenderer {
    private static final class_2960 SHADOW_TEXTURE = class_2960.method_60656("textures/misc/shadow.png");
    /**
     * Created on the first frame that gets past the distance check, then reused.
     */
    private static PandaModel instance;

    static void register() {
        WorldRenderEvents.BEFORE_ENTITIES.register(PandaRenderer::renderPanda);
    }

    private static void renderPanda(WorldRenderContext context) {
        Pet pet;
        if ((pet = Pet.getInstance()) == null) {
            return;
        }
        class_310 client;
        // Everything below is interpolated by this partial tick. Subtracting the camera position
        // makes px, py and pz camera-relative, which is what the later matrix translation expects.
        float partialTick = (client = class_310.method_1551()).method_61966().method_60637(true);
        class_12075 cameraState = context.worldState().field_63082;
        double px = class_3532.method_16436(partialTick, pet.prevX, pet.posX) - cameraState.field_63078.field_1352;
        double py = class_3532.method_16436(partialTick, pet.prevY, pet.posY) - cameraState.field_63078.field_1351;
        double pz = class_3532.method_16436(partialTick, pet.prevZ, pet.posZ) - cameraState.field_63078.field_1350;
        double distSq;
        // Compares squared distance with 64 squared (4096) to avoid a square root; beyond that,
        // not even the shadow is drawn.
        if ((distSq = px * px + py * py + pz * pz) > 64.0 * 64.0) {
            return;
        }
        if (instance == null) {
            instance = new PandaModel();
        }
        class_11659 commands;
        class_4587 matrices;
        int light;
        int shadowColor;
        double lift;
        class_2960 texture;
        float bodyScale;
        {
            commands = context.commandQueue();
            matrices = context.matrices();
            // Light is sampled at the block 0.3 above the pet's current, not interpolated,
            // position, and the tag and model both reuse it.
            light = class_761.method_23794(pet.world, class_2338.method_49637(pet.posX, pet.posY + 0.3, pet.posZ));
            float fade = 1.0F - class_3532.method_16439(partialTick, pet.prevFadeIn, pet.fadeIn);
            // fade falls from 1 to 0 as fadeIn rises, and the cubic gives scale 0 at fade 1, 0.45
            // at fade 0.5 (1+0.3-0.85) and 1 at fade 0, so the model and shadow grow in.
            bodyScale = 1.0F + 2.4F * fade * fade * fade - 3.4F * fade * fade;
            // Popped only after the model is queued, so the shadow, tag and model all share this
            // camera-relative translation.
            matrices.method_22903();
            matrices.method_22904(px, py, pz);
            // Negative while the pet is above its last ground height, so adding it to the shadow's
            // Y puts the quad back on the ground; the 0.012 sits it just above.
            lift = pet.lastGroundY - pet.posY;
            float shadowRadius = 0.34F * bodyScale;
            float shadowY = (float) lift + 0.012F;
            // Alpha is 84 on the ground and drops by 70 per unit of height, clamped to [24, 84]:
            // at 0.5 above ground it is 84-35=49.
            shadowColor = (int) class_3532.method_15350(84.0 + lift * 70.0, 24.0, 84.0) << 24 | 0xFFFFFF;
            // A square 2 x shadowRadius wide, with UVs covering the whole texture, a fixed light
            // value and an upward normal.
            commands.method_73483(matrices, class_12249.method_76010(SHADOW_TEXTURE), (entry, consumer) -> {
                consumer.method_56824(entry, -shadowRadius, shadowY, -shadowRadius).method_39415(shadowColor)
                    .method_22913(0.0F, 0.0F).method_22922(class_4608.field_21444).method_60803(15728880)
                    .method_60831(entry, 0.0F, 1.0F, 0.0F);
                consumer.method_56824(entry, -shadowRadius, shadowY, shadowRadius).method_39415(shadowColor)
                    .method_22913(0.0F, 1.0F).method_22922(class_4608.field_21444).method_60803(15728880)
                    .method_60831(entry, 0.0F, 1.0F, 0.0F);
                consumer.method_56824(entry, shadowRadius, shadowY, shadowRadius).method_39415(shadowColor)
                    .method_22913(1.0F, 1.0F).method_22922(class_4608.field_21444).method_60803(15728880)
                    .method_60831(entry, 0.0F, 1.0F, 0.0F);
                consumer.method_56824(entry, shadowRadius, shadowY, -shadowRadius).method_39415(shadowColor)
                    .method_22913(1.0F, 0.0F).method_22922(class_4608.field_21444).method_60803(15728880)
                    .method_60831(entry, 0.0F, 1.0F, 0.0F);
            });
            class_2561 name;
            // The tag is skipped when client.field_1690.field_1842 is set or beyond 12 units; the
            // negated comparison still lets exactly 12 through.
            if ((name = pet.getDisplayName()) != null && !client.field_1690.field_1842 && !(distSq > 12.0 * 12.0)) {
                double nameY = pet.isSleeping() || pet.state == Pet.State.EXCITED ? 0.62
                    : pet.state == Pet.State.HAPPY || pet.state == Pet.State.EATING ? 0.98 : 0.8;
                matrices.method_22903();
                matrices.method_22905(0.6F, 0.6F, 0.6F);
                // The tag is drawn under a 0.6 scale, so dividing the offset by 0.6 keeps nameY in
                // unscaled units: 0.8 becomes about 1.33 scaled, which lands 0.8 above the pet.
                class_243 nameOffset = new class_243(0.0, nameY / 0.6F, 0.0);
                commands.method_73482(matrices, nameOffset, 0, name, true, light, distSq, cameraState);
                matrices.method_22909();
            }
        }
        // Yaw is interpolated with method_17821 rather than the linear method_16439 used for the
        // other values.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F
            - class_3532.method_17821(partialTick, pet.prevYaw, pet.yaw)));
        // The negative x and y scales flip the model, and 0.72 x bodyScale sets its size; the
        // following translation applies in that flipped, scaled space.
        matrices.method_22905(-0.72F * bodyScale, -0.72F * bodyScale, 0.72F * bodyScale);
        matrices.method_46416(0.0F, -1.501F, 0.0F);
        float ticks = pet.ticks + partialTick;
        // The rest pose is rebuilt each frame from prevAnimation and then passed to approach with
        // the current animation and partialTick.
        instance.rest.copyFrom(pet.prevAnimation);
        instance.rest.approach(pet.animation, partialTick);
        float motion = class_3532.method_16439(partialTick, pet.prevMoveAmount, pet.moveAmount);
        // Every use of swing below is multiplied by motion, so body and limbs stop swinging when
        // motion is 0.
        float swing = class_3532.method_15374(class_3532.method_16439(partialTick, pet.prevWalkCycle, pet.walkCycle));
        float bob = class_3532.method_16439(partialTick, pet.prevBobAmount, pet.bobAmount);
        float sway = class_3532.method_15374(ticks * 1.1F) * bob;
        // Taking the absolute sine keeps bounce between 0 and bob, never negative.
        float bounce = Math.abs(class_3532.method_15374(ticks * 0.55F)) * bob;
        // Sleeping breathes more slowly (0.07 vs 0.13 per tick) and deeper (3% vs 1.2% scale).
        float breath = class_3532.method_15374(ticks * (pet.isSleeping() ? 0.07F : 0.13F));
        float pawGlide = class_3532.method_16439(partialTick, pet.prevPawSwing, pet.pawSwing);
        float settle = class_3532.method_16439(partialTick, pet.prevLift, pet.lift);
        instance.body.method_2851(0.0F, 18.6F + instance.rest.drop - Math.abs(swing) * motion * 0.6F - bounce * 1.1F + breath * 0.12F, 0.0F);
        // 0.017453292 is pi/180, turning these degree sums into radians.
        instance.body.field_3654 = 0.017453292F * (instance.rest.body + settle * -4.0F);
        instance.body.field_3675 = 0.0F;
        instance.body.field_3674 = 0.017453292F * (instance.rest.roll + swing * motion * 7.0F + sway * 5.0F);
        float breathe = 1.0F + breath * (pet.isSleeping() ? 0.03F : 0.012F);
        instance.body.field_37938 = breathe;
        instance.body.field_37939 = breathe;
        instance.body.field_37940 = 1.0F;
        instance.head.field_3654 = 0.017453292F * (instance.rest.head
            + class_3532.method_16439(partialTick, pet.prevHeadPitch, pet.headPitch) + pawGlide * 6.0F + settle * 26.0F);
        instance.head.field_3675 = 0.017453292F * class_3532.method_16439(partialTick, pet.prevHeadYaw, pet.headYaw);
        instance.head.field_3674 = 0.017453292F * (class_3532.method_16439(partialTick, pet.prevTilt, pet.tilt) + sway * 4.0F);
        float earTwitch = class_3532.method_16439(partialTick, pet.prevEarTwitch, pet.earTwitch);
        instance.earLeft.field_3674 = 0.017453292F * (18.0F + earTwitch * 22.0F + bounce * 6.0F);
        instance.earRight.field_3674 = 0.017453292F * (-18.0F + bounce * -6.0F);
        float arm = pet.isEating() ? 26.0F : 0.0F;
        // Limbs move in diagonal pairs: left arm and right leg take +swing and the lerpSway term,
        // right arm and left leg take the negatives.
        instance.armLeft.field_3654 = 0.017453292F * (instance.rest.arms + swing * motion * 40.0F + pawGlide * 7.0F + pet.lerpSway(partialTick) * 16.0F);
        instance.armRight.field_3654 = 0.017453292F * (instance.rest.arms - swing * motion * 40.0F + pawGlide * 7.0F - pet.lerpSway(partialTick) * 16.0F);
        instance.armLeft.field_3674 = -0.13962634F;
        instance.armRight.field_3674 = 0.13962634F;
        instance.armLeft.field_3675 = 0.017453292F * arm;
        instance.armRight.field_3675 = 0.017453292F * -arm;
        instance.legLeft.field_3654 = 0.017453292F * (instance.rest.legs - swing * motion * 40.0F - pet.lerpSway(partialTick) * 16.0F);
        instance.legRight.field_3654 = 0.017453292F * (instance.rest.legs + swing * motion * 40.0F + pet.lerpSway(partialTick) * 16.0F);
        instance.legLeft.field_3674 = -0.10471976F;
        instance.legRight.field_3674 = 0.10471976F;
        // Tail wag is 8 degrees at rest and reaches 42 when bob is 1.
        instance.tail.field_3675 = 0.017453292F * (class_3532.method_15374(ticks * 1.4F) * (8.0F + bob * 34.0F));
        float bamboo = class_3532.method_16439(partialTick, pet.prevBambooAmount, pet.bambooAmount);
        // Hidden until the amount passes 0.01; two scales cap at 0.72 once the amount reaches
        // about 0.71 (1/1.4), and the third follows amount x length x 0.8.
        instance.bamboo.field_3665 = bamboo > 0.01F;
        instance.bamboo.method_2851(0.0F, 15.4F + instance.rest.drop * 0.4F + pawGlide * 0.7F, -7.2F);
        instance.bamboo.field_3654 = 0.10471976F;
        instance.bamboo.field_3674 = 0.017453292F * (-7.0F + pawGlide * 3.0F);
        instance.bamboo.field_37938 = Math.min(1.0F, bamboo * 1.4F) * 0.72F;
        instance.bamboo.field_37940 = instance.bamboo.field_37938;
        instance.bamboo.field_37939 = bamboo * pet.lerpBambooLength(partialTick) * 0.8F;
        instance.leaf.field_3665 = pet.lerpBambooLength(partialTick) > 0.72F;

        // Priority order: sleeping, then strong bob or an eating paw swing, then blinking. These
        // read current-tick fields, so the face changes on tick boundaries.
        if (pet.isSleeping()) {
            texture = Pet.closedTexture;
        } else if (pet.bobAmount > 0.4F) {
            texture = Pet.happyTexture;
        } else if (pet.state == Pet.State.EATING && pet.pawSwing > 0.2F) {
            texture = Pet.happyTexture;
        } else if (pet.blinkTicks > 0) {
            texture = Pet.closedTexture;
        } else {
            texture = Pet.openTexture;
        }
        commands.method_73491(instance.root, matrices,
            class_12249.method_75994(texture), light, class_4608.field_21444, null);
        // Undoes the push made before the shadow was queued.
        matrices.method_22909();
    }
}
