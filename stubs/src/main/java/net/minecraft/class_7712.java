package net.minecraft;

import java.util.List;

// Stand-in for Minecraft 1.21's DataConfiguration (intermediary class_7712): only what Panda Client calls.
public final class class_7712 {
    // SAFE_MODE: the vanilla data pack only
    public static final class_7712 field_40260 = new class_7712(List.of("vanilla"), class_7701.field_40183);

    public final List<String> dataPacks;
    public final class_7699 features;

    public class_7712(List<String> dataPacks, class_7699 features) {
        this.dataPacks = dataPacks;
        this.features = features;
    }
}
