package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft 1.21's BlockState (intermediary class_2680): only what Panda Client calls.
// A block id; air and water have no collision, every other block is a full cube.
public class class_2680 {
    // blocks whose click opens a screen
    private static final Set<String> CONTAINERS = Set.of("chest", "barrel", "furnace", "crafting_table", "ender_chest");

    public final String block;

    public class_2680(String block) {
        this.block = block;
    }

    public boolean isSolid() {
        return !block.equals("air") && !block.equals("water");
    }

    // isIn(TagKey<Block>)
    public boolean method_26164(class_6862 tag) {
        return tag.contains(block);
    }

    // createScreenHandlerFactory(World, BlockPos): only containers have one
    public class_3908 method_26196(class_1937 world, class_2338 pos) {
        return CONTAINERS.contains(block) ? new class_3908(block) : null;
    }

    @Override
    public String toString() {
        return "minecraft:" + block;
    }
}
