package net.minecraft;

import java.util.Optional;

// Stand-in for Minecraft 1.21's Box (intermediary class_238): only what Panda Client calls.
public class class_238 {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    // expand(double): grown by the value on every side
    public class_238 method_1014(double value) {
        return new class_238(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public boolean intersects(class_238 o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    // raycast(Vec3d, Vec3d): where the segment first enters the box (slab method)
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] dir = {to.field_1352 - start[0], to.field_1351 - start[1], to.field_1350 - start[2]};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        // Starting at 0 means a segment that begins inside the box gives its start point here;
        // Minecraft's raycast reports only a face crossed ahead of the start, so it gives nothing
        // there.
        double enter = 0;
        double exit = 1;
        for (int i = 0; i < 3; i++) {
            if (dir[i] == 0) {
                if (start[i] < min[i] || start[i] > max[i]) return Optional.empty();
                continue;
            }
            double t1 = (min[i] - start[i]) / dir[i];
            double t2 = (max[i] - start[i]) / dir[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(new class_243(start[0] + dir[0] * enter, start[1] + dir[1] * enter, start[2] + dir[2] * enter));
    }

    // squaredMagnitude(Vec3d): squared distance from the point to the box, 0 inside
    public double method_49271(class_243 pos) {
        double dx = Math.max(Math.max(minX - pos.field_1352, pos.field_1352 - maxX), 0);
        double dy = Math.max(Math.max(minY - pos.field_1351, pos.field_1351 - maxY), 0);
        double dz = Math.max(Math.max(minZ - pos.field_1350, pos.field_1350 - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }
}
