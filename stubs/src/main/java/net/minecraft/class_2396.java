package net.minecraft;

// Stand-in for Minecraft 1.21's ParticleType (intermediary class_2396): a particle id.
public class class_2396 {
    public final String id;

    public class_2396(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
