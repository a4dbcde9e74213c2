/*
 * Runs a client-side pet that follows the local player, kept as one static instance that is
 * rebuilt when the world changes or the feature is turned back on. Each client tick, tick() first
 * copies every animated value into its prev field, so a renderer can interpolate between two ticks
 * with the lerp helpers. It then either walks the pet back to the owner or advances a state
 * machine over the State constants. After that it applies simple gravity and collision and eases
 * the head, pose and timers. tryPet() handles a click aimed at the pet's box and changes the same
 * state fields.
 */
package gg.pridatra.client.hud;

import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1839;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2392;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Pet {
    static final class_2960 openTexture = class_2960.method_60655("pandaclient", "textures/entity/pet/open.png");
    static final class_2960 closedTexture = class_2960.method_60655("pandaclient", "textures/entity/pet/closed.png");
    static final class_2960 happyTexture = class_2960.method_60655("pandaclient", "textures/entity/pet/happy.png");
    /**
     * Shared by tick(), tryPet() and getInstance(); set to null whenever the feature is off or the
     * client has no owner or world.
     */
    private static Pet instance;
    final class_638 world;
    private final class_5819 random = class_5819.method_43047();

    /**
     * Counts ticks since the pet was created and is not reset on state changes; the petting
     * debounce, EXCITED sway and sleeping nametag all read it.
     */
    int ticks;
    float walkCycle;
    float prevWalkCycle;
    float moveAmount;
    float prevMoveAmount;
    float bobAmount;
    float prevBobAmount;
    float headYaw;
    float prevHeadYaw;
    float headPitch;
    float prevHeadPitch;
    float tilt;
    float prevTilt;

    /**
     * Both poses start as copies of NEUTRAL; tick() copies animation into prevAnimation before
     * easing animation toward the pose that the state wants.
     */
    final Pose animation = Pose.NEUTRAL.copy();
    final Pose prevAnimation = Pose.NEUTRAL.copy();
    double posX;
    double posY;
    double posZ;
    double prevX;
    double prevY;
    double prevZ;
    private double velocityY;
    double lastGroundY;
    private boolean onGround;
    float yaw;
    float prevYaw;
    /**
     * Target for tilt, which eases 20% toward it each tick; some idle choices set it to ±14 or
     * ±16, and the end of an idle period resets it to 0.
     */
    private float headTurn;

    /**
     * Holds one of the State constants; stateTicks only advances while the pet is not returning,
     * and setState resets it to 0.
     */
    int state = State.IDLE;
    private int stateTicks;
    private int stateDuration = 40;

    /**
     * While true the state machine is skipped and the pet walks toward the owner until it is
     * within 2.1 blocks or teleports.
     */
    private boolean returning;
    private int returnTicks;
    private double targetX;
    private double targetZ;
    private int stuckTicks;
    /**
     * Bites taken in the current EATING run; each one shortens the target bamboo length by 0.11,
     * down to a floor of 0.2.
     */
    private int biteCount;
    float bambooAmount;
    float prevBambooAmount;
    private float bambooLength = 1;
    private float prevBambooLength = 1;
    float pawSwing;
    float prevPawSwing;
    float lift;
    float prevLift;
    float earTwitch;
    float prevEarTwitch;
    private float sway;
    private float prevSway;
    private int happyTicks;
    private int petCount;
    /**
     * Starts at -100 so the first pet is more than 40 ticks after it and starts a fresh streak
     * with petCount 1.
     */
    private int lastPetTick = -100;
    int blinkTicks;
    private int blinkCooldown = 60;
    private int idleSoundTimer = 160;
    private int earTwitchTimer = 90;
    /**
     * Ticks since the owner's horizontal position last changed by more than 0.01 in summed x and
     * z; it gates sleeping, waking and the HAPPY fallback.
     */
    private int idleTicks;
    private double lastOwnerX;
    private double lastOwnerZ;
    /**
     * Grows by 0.09 per unpaused tick, so it reaches its cap of 1 on the 12th tick.
     */
    float fadeIn;
    float prevFadeIn;

    /**
     * The pet is placed before the owner's position is recorded, so the first tick does not count
     * as owner movement.
     */
    private Pet(class_638 world, class_746 owner) {
        this.world = world;
        placeBehindOwner(owner);
        lastOwnerX = owner.method_23317();
        lastOwnerZ = owner.method_23321();
    }

    public static void register() {
        PandaRenderer.register();
    }

    public static void tick(class_310 client) {
        class_746 owner = client.field_1724;
        class_638 world = client.field_1687;
        // Dropping the instance here means that re-enabling the feature spawns a fresh pet with
        // spawn particles and a meow.
        if (!PandaConfig.getInstance().tweaks.pet || owner == null || world == null || owner.method_7325()) {
            instance = null;
            return;
        }
        // A world reference that differs from the stored one also triggers a rebuild, so a pet
        // never carries over into another world.
        if (instance == null || instance.world != world) {
            instance = new Pet(world, owner);
            instance.spawnParticlesAround(class_2398.field_11203, 6);
            instance.playMeow(1.9F);
        }
        // When method_1493 returns true, nothing below runs: the prev snapshots stay equal to the
        // current values and nothing moves.
        if (client.method_1493()) {
            return;
        }
        // Every prev field is copied before anything changes, so a render between ticks blends
        // from last tick's values to this tick's.
        Pet pet = instance;
        pet.prevX = pet.posX;
        pet.prevY = pet.posY;
        pet.prevZ = pet.posZ;
        pet.prevYaw = pet.yaw;
        pet.prevAnimation.copyFrom(pet.animation);
        pet.prevWalkCycle = pet.walkCycle;
        pet.prevMoveAmount = pet.moveAmount;
        pet.prevBobAmount = pet.bobAmount;
        pet.prevHeadYaw = pet.headYaw;
        pet.prevHeadPitch = pet.headPitch;
        pet.prevTilt = pet.tilt;
        pet.prevBambooAmount = pet.bambooAmount;
        pet.prevBambooLength = pet.bambooLength;
        pet.prevPawSwing = pet.pawSwing;
        pet.prevLift = pet.lift;
        pet.prevEarTwitch = pet.earTwitch;
        pet.prevSway = pet.sway;
        pet.prevFadeIn = pet.fadeIn;
        pet.ticks++;
        pet.fadeIn = Math.min(1, pet.fadeIn + 0.09F);
        // If the pet's block position fails this world check, the tick ends after the snapshots
        // and fade-in, so the pet freezes in place.
        if (!pet.world.method_22340(class_2338.method_49637(pet.posX, pet.posY, pet.posZ))) {
            return;
        }
        // dx, dz and dist measure horizontal distance to the owner and are reused below for the
        // leash, return speed and facing.
        double dx = owner.method_23317() - pet.posX;
        double dz = owner.method_23321() - pet.posZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double dy = owner.method_23318() - pet.posY;
        // The pet teleports when it is more than 18 blocks away horizontally or 7 vertically, but
        // only while owner.method_24828() is true.
        if ((dist > 18 || Math.abs(dy) > 7) && owner.method_24828()) {
            pet.teleportToOwner(owner);
            return;
        }
        boolean ownerMoved = Math.abs(owner.method_23317() - pet.lastOwnerX) + Math.abs(owner.method_23321() - pet.lastOwnerZ) > 0.01;
        pet.lastOwnerX = owner.method_23317();
        pet.lastOwnerZ = owner.method_23321();
        pet.idleTicks = ownerMoved ? 0 : pet.idleTicks + 1;
        // A sleeping pet wakes once the owner has moved within the last 4 ticks, but only after 30
        // ticks of sleep, so it cannot be woken at once.
        if (pet.state == State.SLEEPING && pet.idleTicks < 4 && pet.stateTicks > 30) {
            pet.wakeUp();
        }

        // Sleeping tolerates 11 blocks and the busy states 7.5; other states use 4, so an idle pet
        // starts returning sooner.
        double leash = switch (pet.state) {
            case State.SLEEPING -> 11;
            case State.HAPPY, State.EATING, State.EXCITED -> 7.5;
            default -> 4;
        };
        double speed = 0;
        if (dist > leash) {
            // A pet that runs off in a busy state drops back to IDLE first, which also puts away
            // any bamboo through setState.
            if (pet.state != State.IDLE && pet.state != State.WANDER) {
                pet.setState(State.IDLE, 20);
            }
            pet.returning = true;
        }
        if (pet.returning) {
            // Return speed grows 0.05 per block beyond 2 and is capped at 0.36: at dist 4.5 it is
            // 0.11 + 2.5 × 0.05 = 0.235, and the cap is reached at dist 7.
            speed = pet.moveTowards(owner.method_23317(), owner.method_23321(), Math.min(0.36, 0.11 + (dist - 2) * 0.05));
            if (dist < 2.1) {
                pet.returning = false;
                pet.returnTicks = 0;
                pet.setState(State.IDLE, 20 + pet.random.method_43048(40));
            } else if (++pet.returnTicks > 120 && owner.method_24828()) {
                pet.teleportToOwner(owner);
                return;
            }
        } else {
            pet.stateTicks++;
            switch (pet.state) {
                case State.IDLE -> {
                    if (pet.stateTicks >= pet.stateDuration) {
                        pet.headTurn = 0;
                        PandaConfig.TweaksConfig tweaks = PandaConfig.getInstance().tweaks;
                        // After more than 900 owner-idle ticks the random roll is skipped and the
                        // pet always goes HAPPY for 50 ticks.
                        if (pet.idleTicks > 900) {
                            pet.setState(State.HAPPY, 50);
                        } else {
                            // With petBamboo on, r out of 100 picks EATING 28%, HAPPY 24%, WANDER
                            // 22%, SCRATCH 10% and a look-around 16%; with it off, r < 28 falls
                            // through to HAPPY, which rises to 52%.
                            int r = pet.random.method_43048(100);
                            if (owner.method_6047().method_31574(class_1802.field_8648)) {
                                pet.headTurn = pet.random.method_43056() ? 14 : -14;
                                pet.setState(State.HAPPY, 80);
                                pet.playMeow(2);
                            } else if (tweaks.petBamboo && r < 28) {
                                pet.setState(State.EATING, 230);
                            } else if (r < 52) {
                                pet.setState(State.HAPPY, 90 + pet.random.method_43048(140));
                            } else if (r < 74) {
                                // The target lies on a ring around the owner between 2.4 and 4.2
                                // blocks out, because dst runs from 1 to 2.8 and 1.4 is added.
                                double ang = pet.random.method_43058() * Math.PI * 2;
                                double dst = 1 + pet.random.method_43058() * 1.8;
                                pet.targetX = owner.method_23317() + Math.cos(ang) * (dst + 1.4);
                                pet.targetZ = owner.method_23321() + Math.sin(ang) * (dst + 1.4);
                                pet.setState(State.WANDER, 80);
                            } else if (r < 84) {
                                pet.setState(State.SCRATCH, 40);
                            } else {
                                pet.headTurn = pet.random.method_43056() ? 16 : -16;
                                pet.playMeow(1.8F);
                                pet.setState(State.IDLE, 50 + pet.random.method_43048(60));
                            }
                        }
                    }
                }
                case State.WANDER -> {
                    speed = pet.moveTowards(pet.targetX, pet.targetZ, 0.075);
                    // Wandering ends on timeout or when the summed x and z gap to the target drops
                    // below 0.25.
                    if (pet.stateTicks >= pet.stateDuration
                            || Math.abs(pet.targetX - pet.posX) + Math.abs(pet.targetZ - pet.posZ) < 0.25) {
                        pet.setState(State.IDLE, 40 + pet.random.method_43048(60));
                    }
                }
                case State.HAPPY -> {
                    if (pet.stateTicks >= pet.stateDuration) {
                        // Sleep is entered only from a finished HAPPY period, with the owner idle
                        // for over 600 ticks and a coin flip.
                        if (pet.idleTicks > 600 && pet.random.method_43056()) {
                            pet.setState(State.SLEEPING, 2400);
                        } else pet.setState(State.IDLE, 30);
                    }
                }
                // The EATING timeline runs 230 ticks: a sound at 18, bamboo shown at 26, bite
                // cycles from 44 to 199, retraction from 214, a meow at 222 and back to IDLE at
                // 230.
                case State.EATING -> {
                    if (pet.stateTicks == 18) {
                        pet.playSound(class_3417.field_15197, 0.14F, 1.9F);
                    }
                    if (pet.stateTicks == 26) {
                        pet.bambooAmount = 0.01F;
                        pet.bambooLength = 1;
                    }
                    // Bite cycles are 34 ticks long with an 18-tick paw swing; they start at 44,
                    // 78, 112, 146 and 180, so a full meal takes 5 bites and the target length
                    // ends at 1 − 5 × 0.11 = 0.45.
                    if (pet.stateTicks >= 44 && pet.stateTicks < 200 && (pet.stateTicks - 44) % 34 < 18) {
                        int i = (pet.stateTicks - 44) % 34;
                        pet.pawSwing = class_3532.method_15374(i * 1.05F);
                        // Sound and particles fire at i 3 and 12, but only i 12 counts as a bite.
                        if (i == 3 || i == 12) {
                            pet.playSound(class_3417.field_15106, 0.38F, 1.55F + pet.random.method_43057() * 0.3F);
                            class_2392 sparkle = new class_2392(class_2398.field_11218, new class_1799(class_1802.field_8648));
                            class_243 tip = pet.getOffsetPos(0.26, 0.42);
                            for (int k = 0; k < 3; k++) {
                                WorldEffects.addParticle(pet.world, sparkle, tip.field_1352, tip.field_1351,
                                        tip.field_1350, (pet.random.method_43057() - 0.5F) * 0.09F, 0.05F,
                                        (pet.random.method_43057() - 0.5F) * 0.09F);
                            }
                        }
                        if (i == 12) {
                            pet.biteCount++;
                        }
                    } else {
                        pet.pawSwing = 0;
                    }
                    if (pet.stateTicks >= 214) {
                        // Retraction takes 0.14 per tick, emptying a full amount in 8 ticks;
                        // growth of 0.18 per tick from 0.01 fills it in 6 ticks.
                        pet.bambooAmount = Math.max(0, pet.bambooAmount - 0.14F);
                    } else if (pet.stateTicks >= 26) {
                        pet.bambooAmount = Math.min(1, pet.bambooAmount + 0.18F);
                    }
                    // bambooLength eases 30% of the way to its target each tick instead of jumping
                    // after a bite.
                    pet.bambooLength += (Math.max(0.2F, 1 - pet.biteCount * 0.11F) - pet.bambooLength) * 0.3F;
                    if (pet.stateTicks == 222) {
                        pet.happyTicks = 26;
                        pet.playMeow(1.9F);
                    }
                    if (pet.stateTicks >= 230) {
                        pet.setState(State.IDLE, 60 + pet.random.method_43048(40));
                    }
                }
                case State.SCRATCH -> {
                    if (pet.stateTicks == 1) pet.playSound(class_3417.field_14997, 0.3F, 1.8F);
                    if (pet.stateTicks < 17) pet.lift = Math.max(-1, pet.lift - 0.07F);
                    if (pet.stateTicks == 17) {
                        pet.lift = 1.2F;
                        pet.velocityY = 0.24;
                        pet.playSound(class_3417.field_15076, 0.4F, 1.9F);
                        pet.spawnParticles(class_2398.field_11234, 3);
                    }
                    if (pet.stateTicks >= pet.stateDuration) pet.setState(State.IDLE, 50);
                }
                case State.SLEEPING -> {
                    if (pet.stateTicks >= pet.stateDuration) pet.wakeUp();
                }
                case State.EXCITED -> {
                    pet.sway = class_3532.method_15374(pet.ticks * 0.8F);
                    // Petting within the last 30 ticks keeps EXCITED going past its duration, so a
                    // steady petting streak holds it.
                    if (pet.ticks - pet.lastPetTick > 30 && pet.stateTicks >= pet.stateDuration) {
                        pet.setState(State.IDLE, 30);
                    }
                }
            }
        }
        // A pet whose box is blocked where it stands is pushed up 0.2 per tick, with no gravity,
        // until the box fits.
        if (!pet.canStandAt(pet.posX, pet.posY, pet.posZ)) {
            pet.posY += 0.2;
            pet.velocityY = 0;
        } else {
            class_2338 footPos = class_2338.method_49637(pet.posX, pet.posY + 0.2, pet.posZ);
            // If the fluid at footPos matches the tag, velocity climbs 0.03 per tick up to 0.07 so
            // the pet floats; otherwise gravity takes 0.065 per tick, down to -0.7.
            pet.velocityY = pet.world.method_8316(footPos).method_15767(class_3486.field_15517)
                    ? Math.min(pet.velocityY + 0.03, 0.07) : Math.max(pet.velocityY - 0.065, -0.7);
            double newY = pet.posY + pet.velocityY;
            if (pet.canStandAt(pet.posX, newY, pet.posZ)) {
                pet.posY = newY;
                pet.onGround = false;
            } else {
                if (pet.velocityY < 0) {
                    double floorY = newY;
                    // On a blocked fall the pet snaps to the highest top of any shape the box
                    // would overlap; the min keeps the snap from lifting it above where it was.
                    for (class_265 shape : pet.world.method_20812(null, pet.getBoundingBox(pet.posX, newY, pet.posZ))) {
                        floorY = Math.max(floorY, shape.method_1105(class_2350.class_2351.field_11052));
                    }
                    pet.posY = Math.min(pet.posY, floorY + 0.001);
                    // The landing sound plays only on the change to grounded and only for falls
                    // faster than 0.2 per tick.
                    if (!pet.onGround && pet.velocityY < -0.2) pet.playSound(class_3417.field_15035, 0.08F, 1.9F);
                    pet.onGround = true;
                    pet.lastGroundY = pet.posY;
                }
                // Velocity is also zeroed when a rise is blocked, so the pet does not keep pushing
                // into a ceiling.
                pet.velocityY = 0;
            }
        }

        boolean moving = speed > 0.01;
        // The walk amount target is 0.6 + 2.2 × speed, capped at 1: a wander speed of 0.075 gives
        // 0.765, and any speed from about 0.18 up gives 1.
        pet.moveAmount += ((moving ? Math.min(1, 0.6F + (float) speed * 2.2F) : 0) - pet.moveAmount) * 0.3F;
        if (moving) pet.walkCycle += (float) (0.55 + speed * 4.5);
        if (pet.happyTicks > 0) pet.happyTicks--;
        pet.bobAmount += ((pet.happyTicks > 0 ? 1 : 0) - pet.bobAmount) * 0.2F;
        pet.lift *= 0.82F;

        pet.earTwitch *= 0.7F;
        if (--pet.earTwitchTimer <= 0) {
            pet.earTwitch = 1;
            pet.earTwitchTimer = 60 + pet.random.method_43048(160);
        }
        if (pet.blinkTicks > 0) pet.blinkTicks--;
        if (--pet.blinkCooldown <= 0) {
            pet.blinkTicks = 3;
            pet.blinkCooldown = 40 + pet.random.method_43048(120);
        }

        // The -90 matches the convention that moveTowards uses to turn, so yaw equal to desiredYaw
        // faces the owner.
        float desiredYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90);
        if (!moving && !pet.isSleeping() && pet.state != State.EXCITED) {
            pet.turnTowards(desiredYaw, 5);
        }
        // Head yaw is taken relative to the body and clamped to ±52 degrees; the pitch aims from
        // 0.45 above the pet's base, with dist floored at 0.2 so a nearby owner does not give an
        // extreme angle.
        float targetHeadYaw = class_3532.method_15363(class_3532.method_15393(desiredYaw - pet.yaw), -52, 52);
        float targetHeadPitch = class_3532.method_15363(
                (float) -Math.toDegrees(Math.atan2(owner.method_23320() - (pet.posY + 0.45), Math.max(dist, 0.2))),
                -30, 22);
        if (pet.isSleeping() || pet.state == State.EXCITED) {
            targetHeadYaw = pet.isSleeping() ? 24 : 0;
            targetHeadPitch = 0;
        } else if (pet.isEating()) {
            targetHeadYaw = 0;
            targetHeadPitch = 4;
        }
        pet.headYaw += (targetHeadYaw - pet.headYaw) * 0.3F;
        pet.headPitch += (targetHeadPitch - pet.headPitch) * 0.3F;
        pet.tilt += (pet.headTurn - pet.tilt) * 0.2F;

        // While eating the pose runs SIT for ticks 0 to 11, SWIM for 12 to 25, SIT_LOOK while the
        // bamboo is out and SIT again from 218.
        Pose want = switch (pet.state) {
            case State.HAPPY -> Pose.SIT;
            case State.EATING -> pet.stateTicks < 12 ? Pose.SIT
                    : pet.stateTicks < 26 ? Pose.SWIM
                    : pet.stateTicks < 218 ? Pose.SIT_LOOK : Pose.SIT;
            case State.SLEEPING -> Pose.LUNGE;
            case State.EXCITED -> Pose.LEAN_BACK;
            default -> Pose.NEUTRAL;
        };
        pet.animation.approach(want, pet.state == State.EXCITED ? 0.16F : 0.22F);

        // The next idle sound comes 200 to 619 ticks later; a sleeping pet plays a quiet sound,
        // and an eating one stays silent.
        if (--pet.idleSoundTimer <= 0) {
            pet.idleSoundTimer = 200 + pet.random.method_43048(420);
            if (pet.isSleeping()) pet.playSound(class_3417.field_14997, 0.08F, 0.7F);
            else if (pet.state != State.EATING) pet.playMeow(1.7F + pet.random.method_43057() * 0.35F);
        }
    }

    public static boolean tryPet(class_310 client) {
        Pet pet = instance;
        class_746 owner = client.field_1724;
        // No pet, no owner or a non-null client.field_1755 makes the click a non-pet, so the
        // caller's normal handling is left alone.
        if (pet == null || owner == null || client.field_1755 != null) return false;
        class_1799 held = owner.method_6047();
        // Only an empty hand, the field_8648 item or an item with one of the listed tags can pet.
        if (!held.method_7960() && !(held.method_31574(class_1802.field_8648) || held.method_31573(class_3489.field_42611)
                || held.method_31573(class_3489.field_42612) || held.method_31573(class_3489.field_42614)
                || held.method_31573(class_3489.field_42615) || held.method_31573(class_3489.field_42613))) {
            return false;
        }
        if (owner.method_6079().method_7976() != class_1839.field_8952) return false;
        class_243 eye = owner.method_5836(1);
        // The reach check is a 3.5-block segment from the owner's eye along the look vector,
        // tested against the pet's box grown by 0.1.
        class_243 reachEnd = eye.method_1019(owner.method_5828(1).method_1021(3.5));
        Optional<class_243> hit = pet.getBoundingBox(pet.posX, pet.posY, pet.posZ)
                .method_1014(0.1).method_992(eye, reachEnd);
        if (hit.isEmpty()) return false;
        class_239 ray = client.field_1765;
        double petDistance = hit.get().method_1025(eye);
        // If the game's own crosshair target is of another kind than field_1333 and nearer to the
        // eye than the pet hit, that target wins.
        if (ray != null && ray.method_17783() != class_239.class_240.field_1333
                && ray.method_17784().method_1025(eye) < petDistance) {
            return false;
        }
        if (ray instanceof class_3965 blockRay) {
            class_638 world = pet.world;
            class_2338 pos = blockRay.method_17777();
            class_2680 state = world.method_8320(pos);
            // A targeted block whose state gives a non-null method_26196 result or carries any
            // listed tag keeps the click, so it is not taken over by petting.
            if (state.method_26196(world, pos) != null || state.method_26164(class_3481.field_15495) || state.method_26164(class_3481.field_15487) || state.method_26164(class_3481.field_25147) || state.method_26164(class_3481.field_15493) || state.method_26164(class_3481.field_16443)) {
                return false;
            }
        }

        // happyTicks is refreshed even by clicks that the 8-tick debounce below cuts short.
        pet.happyTicks = 46;
        if (pet.ticks - pet.lastPetTick < 8) return true;
        // A gap over 40 ticks starts a new streak at 1; clicks every 10 ticks reach petCount 7 on
        // the seventh click and make the pet EXCITED.
        pet.petCount = pet.ticks - pet.lastPetTick > 40 ? 1 : pet.petCount + 1;
        pet.lastPetTick = pet.ticks;
        pet.returning = false;
        owner.method_23667(class_1268.field_5808, false);
        pet.spawnParticles(class_2398.field_11201, 1);
        if (pet.state == State.SLEEPING) pet.wakeUp();
        if (held.method_31574(class_1802.field_8648) && pet.state != State.EATING
                && PandaConfig.getInstance().tweaks.petBamboo) {
            pet.setState(State.EATING, 230);
            pet.playMeow(2);
        } else if (pet.state != State.EATING) {
            if (pet.petCount >= 7 && pet.state != State.EXCITED) {
                pet.setState(State.EXCITED, 90);
                pet.playSound(class_3417.field_14589, 0.22F, 1.7F);
            } else if (pet.state == State.EXCITED || pet.state == State.HAPPY) {
                // Further petting while HAPPY or EXCITED extends the duration to at least 40 ticks
                // past now instead of restarting the state.
                pet.stateDuration = Math.max(pet.stateDuration, pet.stateTicks + 40);
            } else {
                pet.setState(State.HAPPY, 60);
            }
            // Meows fall on streak counts 1, 4, 7 and so on; other pets play the softer sound.
            if (pet.petCount % 3 == 1) pet.playMeow(1.8F + pet.random.method_43057() * 0.3F);
            else pet.playSound(class_3417.field_14741, 0.3F, 1.5F);
        }
        return true;
    }

    final boolean isSleeping() {
        return state == State.SLEEPING;
    }

    final boolean isEating() {
        // The window 26 to 213 matches the ticks when the EATING code shows the bamboo, before
        // retraction starts at 214.
        return state == State.EATING && stateTicks >= 26 && stateTicks < 214;
    }

    final float lerpSway(float tickDelta) {
        return class_3532.method_16439(tickDelta, prevSway, sway);
    }

    final float lerpBambooLength(float tickDelta) {
        return class_3532.method_16439(tickDelta, prevBambooLength, bambooLength);
    }

    private void teleportToOwner(class_746 owner) {
        spawnParticlesAround(class_2398.field_11203, 5);
        placeBehindOwner(owner);
        spawnParticlesAround(class_2398.field_11203, 5);
        playMeow(2);
        returnTicks = 0;
        setState(State.IDLE, 30);
    }

    /**
     * Every change of state clears the timers and bamboo; sway is kept only on entry to EXCITED,
     * which drives it each tick.
     */
    private void setState(int nextState, int duration) {
        state = nextState;
        stateTicks = 0;
        stateDuration = duration;
        biteCount = 0;
        // eating can be cut short: put the bamboo away
        bambooAmount = 0;
        bambooLength = 1;
        if (nextState != State.EXCITED) sway = 0;
    }

    private void wakeUp() {
        playMeow(1.6F);
        setState(State.IDLE, 40);
    }

    /**
     * Returns the requested step even when a wall blocks it, so the walk animation keeps playing
     * against an obstacle.
     */
    private double moveTowards(double targetX, double targetZ, double speed) {
        double mdx = targetX - posX;
        double mdz = targetZ - posZ;
        double length = Math.sqrt(mdx * mdx + mdz * mdz);
        // Within 0.05 of the target it returns 0, which tick() reads as not moving.
        if (length < 0.05) return 0;
        double step = Math.min(speed, length);
        double moveX = mdx / length * step;
        double moveZ = mdz / length * step;
        turnTowards((float) (Math.toDegrees(Math.atan2(mdz, mdx)) - 90), 26);
        boolean blocked = false;
        // X and Z are tried apart, so a diagonal move blocked on one axis still slides along the
        // other.
        if (canStandAt(posX + moveX, posY, posZ)) {
            posX += moveX;
        } else {
            blocked = true;
        }
        if (canStandAt(posX, posY, posZ + moveZ)) {
            posZ += moveZ;
        } else {
            blocked = true;
        }
        // A blocked pet on the ground first steps up 0.6 if that clears; otherwise it jumps with
        // velocity 0.46 if there is room 1.1 up both here and ahead.
        if (blocked && onGround) {
            if (canStandAt(posX + moveX, posY + 0.6, posZ + moveZ)) {
                posY += 0.6;
                stuckTicks = 0;
            } else if (canStandAt(posX + moveX, posY + 1.1, posZ + moveZ) && canStandAt(posX, posY + 1.1, posZ)) {
                velocityY = 0.46;
                onGround = false;
                stuckTicks = 0;
            } else {
                stuckTicks++;
            }
        } else {
            stuckTicks = 0;
        }
        // A wander stuck for more than 60 ticks gives up; other states keep trying, and a
        // returning pet teleports after 120 ticks.
        if (stuckTicks > 60 && state == State.WANDER) setState(State.IDLE, 40);
        return step;
    }

    private void playMeow(float pitch) {
        playSound(class_3417.field_14604, 0.42F, pitch);
    }

    private void playSound(class_3414 sound, float volume, float pitch) {
        // With petNoises off every sound, meows included, is skipped.
        if (!PandaConfig.getInstance().tweaks.petNoises) return;
        WorldEffects.playSound(world, posX, posY + 0.3, posZ, sound, volume, pitch);
    }

    private void spawnParticles(class_2394 particle, int count) {
        class_243 eye = getOffsetPos(0.1, 0.62);
        for (int i = 0; i < count; i++) {
            WorldEffects.addParticle(world, particle, eye.field_1352 + (random.method_43057() - 0.5F) * 0.3F,
                    eye.field_1351, eye.field_1350 + (random.method_43057() - 0.5F) * 0.3F, 0, 0.03, 0);
        }
    }

    private void spawnParticlesAround(class_2394 particle, int count) {
        for (int i = 0; i < count; i++) {
            WorldEffects.addParticle(world, particle, posX + (random.method_43057() - 0.5F) * 0.5F,
                    posY + random.method_43057() * 0.5F, posZ + (random.method_43057() - 0.5F) * 0.5F, 0, 0.02, 0);
        }
    }

    /**
     * Moves side blocks forward along the facing direction: at yaw 0 the offset goes entirely to
     * +z.
     */
    private class_243 getOffsetPos(double side, double height) {
        double rad = Math.toRadians(yaw);
        return new class_243(posX - Math.sin(rad) * side, posY + height, posZ + Math.cos(rad) * side);
    }

    private void turnTowards(float targetYaw, float maxTurn) {
        yaw += class_3532.method_15363(class_3532.method_15393(targetYaw - yaw), -maxTurn, maxTurn);
    }

    /**
     * All movement, landing and spawn checks go through this one test of the pet's box.
     */
    private boolean canStandAt(double x, double y, double z) {
        return world.method_18026(getBoundingBox(x, y, z));
    }

    /**
     * The box is 0.48 wide and 0.56 tall, with its base at y.
     */
    private class_238 getBoundingBox(double x, double y, double z) {
        return new class_238(x - 0.24, y, z - 0.24, x + 0.24, y + 0.56, z + 0.24);
    }

    private void placeBehindOwner(class_746 owner) {
        // The spot is 1.6 blocks out along a heading 150 degrees off the owner's method_36454
        // angle.
        double heading = Math.toRadians(owner.method_36454() + 150);
        double spawnX = owner.method_23317() - Math.sin(heading) * 1.6;
        double spawnZ = owner.method_23321() + Math.cos(heading) * 1.6;
        double spawnY = owner.method_23318();
        boolean found = false;
        // It scans from 2 above to 6 below the owner's floored height for the first level where
        // the box fits 0.01 up but not 0.2 down, which means something is under it.
        for (int dy = 2; dy >= -6 && !found; dy--) {
            double floor = Math.floor(spawnY) + dy;
            if (canStandAt(spawnX, floor + 0.01, spawnZ) && !canStandAt(spawnX, floor - 0.2, spawnZ)) {
                spawnY = floor + 0.01;
                found = true;
            }
        }
        // With no such level the pet goes to the owner's x and z at the owner's unchanged height.
        if (!found) {
            spawnX = owner.method_23317();
            spawnZ = owner.method_23321();
        }
        // Setting prev values equal to the current ones stops interpolation from drawing the pet
        // sliding from its old spot.
        prevX = spawnX;
        posX = spawnX;
        prevY = spawnY;
        posY = spawnY;
        prevZ = spawnZ;
        posZ = spawnZ;
        lastGroundY = spawnY;
        velocityY = 0;
        returning = false;
        yaw = prevYaw = owner.method_36454();
    }

    /** The active pet, or {@code null} when there is none. */
    static Pet getInstance() {
        return instance;
    }

    /** The nametag pinned above the mascot, or {@code null} when it has no name. */
    final class_2561 getDisplayName() {
        String raw = PandaConfig.getInstance().tweaks.petName;
        if (raw == null || raw.isBlank()) return null;
        class_2561 name = class_2561.method_43470(raw);
        if (!isSleeping()) return name;
        // The dot count cycles every 20 ticks through 1, 2 and 3: ticks 0 to 19 show one z and 40
        // to 59 show three.
        int dots = 1 + ticks / 20 % 3;
        return name.method_27661().method_10852(class_2561.method_43470(" " + "z".repeat(dots))
                .method_27692(class_124.field_1080));
    }

    /**
     * States are plain int constants, so switch cases and comparisons on the state field use these
     * values directly.
     */
    static final class State {
        public static final int IDLE = 1;
        public static final int WANDER = 2;
        public static final int HAPPY = 3;
        public static final int EATING = 4;
        public static final int SCRATCH = 5;
        public static final int SLEEPING = 6;
        public static final int EXCITED = 7;

        private static final int[] ALL_STATES = {IDLE, WANDER, HAPPY, EATING, SCRATCH, SLEEPING, EXCITED};

        public static int[] values() {
            // Hands out a clone, so callers cannot change the shared array.
            return ALL_STATES.clone();
        }
    }
}
