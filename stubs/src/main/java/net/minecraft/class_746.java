package net.minecraft;

// Stand-in for Minecraft 1.21's ClientPlayerEntity (intermediary class_746): only what Panda Client calls.
// The real one extends AbstractClientPlayerEntity; the mod names nothing from that level.
public class class_746 extends class_1657 {
    // isSpectator(): the game mode the client plays in
    @Override
    public boolean method_7325() {
        class_636 interactionManager = class_310.method_1551().field_1761;
        return interactionManager != null && interactionManager.method_2920() == class_1934.field_9219;
    }

    // prints the movement state when the game's tickMovement changes it
    private String moving = "walking";

    @Override
    public void method_5773() {
        super.method_5773();
        String now = sneaking ? "sneaking" : sprinting ? "sprinting" : "walking";
        if (!now.equals(moving)) System.out.println("[player] " + (moving = now));
    }
}
