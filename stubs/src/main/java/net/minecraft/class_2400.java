package net.minecraft;

// Stand-in for Minecraft 1.21's SimpleParticleType (intermediary class_2400): a type that is its own effect.
public class class_2400 extends class_2396 implements class_2394 {
    public class_2400(String id) {
        super(id);
    }
}
