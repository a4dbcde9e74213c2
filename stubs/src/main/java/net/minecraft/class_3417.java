package net.minecraft;

// Stand-in for Minecraft 1.21's SoundEvents (intermediary class_3417): the sounds the pet plays.
// Ids chosen from how the pet uses them.
public final class class_3417 {
    public static final class_3414 field_15197 = of("entity.panda.eat");
    public static final class_3414 field_15106 = of("entity.panda.bite");
    public static final class_3414 field_14997 = of("entity.panda.ambient");
    public static final class_3414 field_15076 = of("entity.rabbit.jump");
    public static final class_3414 field_15035 = of("entity.panda.step");
    public static final class_3414 field_14589 = of("entity.cat.purreow");
    public static final class_3414 field_14741 = of("entity.cat.purr");
    public static final class_3414 field_14604 = of("entity.cat.ambient");

    private static class_3414 of(String path) {
        return new class_3414(class_2960.method_60656(path));
    }

    private class_3417() {
    }
}
