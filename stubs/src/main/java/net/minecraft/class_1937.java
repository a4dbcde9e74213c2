package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Minecraft 1.21's World (intermediary class_1937): only what Panda Client calls.
// A superflat world: bedrock at y -64, dirt, grass on top at -61, air above, plus the blocks placed in
// `blocks`. Sounds and particles are printed instead of played.
public class class_1937 {
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();
    public final boolean client;
    public long timeOfDay;
    public class_2960 biome = class_2960.method_60655("minecraft", "plains");

    public class_1937(boolean client) {
        this.client = client;
    }

    // isClient()
    public boolean method_8608() {
        return client;
    }

    // getTimeOfDay()
    public long method_8532() {
        return timeOfDay;
    }

    // getBlockState(BlockPos)
    public class_2680 method_8320(class_2338 pos) {
        class_2680 placed = blocks.get(pos);
        if (placed != null) return placed;
        String block = pos.y == -64 ? "bedrock" : pos.y == -63 || pos.y == -62 ? "dirt" : pos.y == -61 ? "grass_block" : "air";
        return new class_2680(block);
    }

    // getFluidState(BlockPos)
    public class_3610 method_8316(class_2338 pos) {
        return new class_3610(method_8320(pos).block.equals("water") ? "water" : "empty");
    }

    // isChunkLoaded(BlockPos): every chunk inside the world border is
    public boolean method_22340(class_2338 pos) {
        return Math.abs(pos.x) < 30_000_000 && Math.abs(pos.z) < 30_000_000;
    }

    // getBlockCollisions(Entity, Box): the shapes of the solid blocks the box overlaps
    public Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        List<class_265> shapes = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) {
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) {
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                    class_238 cube = new class_238(x, y, z, x + 1, y + 1, z + 1);
                    if (method_8320(new class_2338(x, y, z)).isSolid() && cube.intersects(box)) {
                        shapes.add(new class_265(cube));
                    }
                }
            }
        }
        return shapes;
    }

    // isSpaceEmpty(Box)
    public boolean method_18026(class_238 box) {
        return !method_20812(null, box).iterator().hasNext();
    }

    // getBiome(BlockPos): one biome for the whole world; nothing reads the biome itself, only its key
    public class_6880<?> method_23753(class_2338 pos) {
        return new class_6880<>(new class_5321<>(biome), null);
    }

    // playSound(x, y, z, SoundEvent, SoundCategory, volume, pitch, useDistance)
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        System.out.printf("[sound] %s volume %.2f pitch %.2f at %.1f %.1f %.1f%n", sound, volume, pitch, x, y, z);
    }

    // addParticle(ParticleEffect, x, y, z, velocityX, velocityY, velocityZ)
    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        System.out.printf("[particle] %s at %.1f %.1f %.1f%n", particle, x, y, z);
    }
}
