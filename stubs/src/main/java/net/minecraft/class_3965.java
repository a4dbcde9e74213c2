package net.minecraft;

// Stand-in for Minecraft 1.21's BlockHitResult (intermediary class_3965): only what Panda Client calls.
public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2338 blockPos, boolean missed) {
        super(pos);
        this.blockPos = blockPos;
        this.missed = missed;
    }

    @Override
    public class_240 method_17783() {
        return missed ? class_240.field_1333 : class_240.field_1332;
    }

    // getBlockPos()
    public class_2338 method_17777() {
        return blockPos;
    }
}
