package net.minecraft;

// Stand-in for Minecraft 1.21's FluidState (intermediary class_3610): only what Panda Client calls.
public class class_3610 {
    public final String fluid;

    public class_3610(String fluid) {
        this.fluid = fluid;
    }

    // isIn(TagKey<Fluid>)
    public boolean method_15767(class_6862 tag) {
        return tag.contains(fluid);
    }
}
