package net.minecraft;

// Stand-in for Minecraft 1.21's EntityHitResult (intermediary class_3966): only what Panda Client calls.
public class class_3966 extends class_239 {
    public final class_1297 entity;

    public class_3966(class_1297 entity) {
        super(new class_243(entity.x, entity.y, entity.z));
        this.entity = entity;
    }

    @Override
    public class_240 method_17783() {
        return class_240.field_1331;
    }
}
