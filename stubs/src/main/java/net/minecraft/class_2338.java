package net.minecraft;

// Stand-in for Minecraft 1.21's BlockPos (intermediary class_2338): only what Panda Client calls.
public final class class_2338 {
    public final int x;
    public final int y;
    public final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // ofFloored(double, double, double)
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        // Prints "1 2 3" where Minecraft prints BlockPos{x=1, y=2, z=3}.
        return x + " " + y + " " + z;
    }
}
