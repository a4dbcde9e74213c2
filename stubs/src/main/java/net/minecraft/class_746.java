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

    // tickMovement's keys: the sneak key crouches (not while flying), the sprint key sprints while moving forward
    @Override
    public void method_5773() {
        super.method_5773();
        class_315 options = class_310.method_1551().field_1690;
        boolean sneak = options.field_1832.method_1434() && !abilities.field_7479;
        boolean sprint = options.field_1867.method_1434() && options.field_1894.method_1434() && !sneak;
        if (sneak != sneaking || sprint != sprinting) System.out.println("[player] " + (sneak ? "sneaking" : sprint ? "sprinting" : "walking"));
        sneaking = sneak;
        sprinting = sprint;
    }
}
