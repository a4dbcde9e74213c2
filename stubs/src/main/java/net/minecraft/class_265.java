package net.minecraft;

// Stand-in for Minecraft 1.21's VoxelShape (intermediary class_265): only what Panda Client calls.
// Every shape here is one box: the stand-in world has full blocks only.
public class class_265 {
    public final class_238 box;

    public class_265(class_238 box) {
        this.box = box;
    }

    // getMax(Direction.Axis)
    public double method_1105(class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> box.maxX;
            case field_11052 -> box.maxY;
            case field_11051 -> box.maxZ;
        };
    }
}
