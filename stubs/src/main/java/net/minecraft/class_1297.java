package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft 1.21's Entity (intermediary class_1297): only what Panda Client calls.
// Plain state in public fields; the stand-in game moves and turns it.
public class class_1297 {
    private static int nextId;

    public final int id = ++nextId;
    public UUID uuid = UUID.randomUUID();
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public float width = 0.6F;
    public float height = 1.8F;
    public float eyeHeight = 1.62F;
    public boolean onGround = true;
    public boolean sneaking;
    public boolean sprinting;
    public boolean removed;
    // horizontalCollision
    public boolean field_5976;

    // getX(), getY(), getZ(), getEyeY()
    public final double method_23317() {
        return x;
    }

    public final double method_23318() {
        return y;
    }

    public final double method_23321() {
        return z;
    }

    public final double method_23320() {
        return y + eyeHeight;
    }

    // getBlockX(), getBlockY(), getBlockZ(), getBlockPos()
    public final int method_31477() {
        return (int) Math.floor(x);
    }

    public final int method_31478() {
        return (int) Math.floor(y);
    }

    public final int method_31479() {
        return (int) Math.floor(z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    // getYaw(), getPitch()
    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    // changeLookDirection(cursorDeltaX, cursorDeltaY): the mouse turns the view
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        yaw += (float) cursorDeltaX * 0.15F;
        pitch = class_3532.method_15363(pitch + (float) cursorDeltaY * 0.15F, -90.0F, 90.0F);
    }

    // getHorizontalFacing(): yaw 0 faces south, 90 west, 180 north, 270 east
    public class_2350 method_5735() {
        class_2350[] order = {class_2350.field_11035, class_2350.field_11039, class_2350.field_11043, class_2350.field_11034};
        return order[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    // getCameraPosVec(tickDelta): the stand-in moves in whole ticks, nothing to interpolate
    public final class_243 method_5836(float tickDelta) {
        return new class_243(x, method_23320(), z);
    }

    // getEyePos()
    public final class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    // getRotationVec(tickDelta): unit vector the entity looks along
    public final class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    // getBoundingBox()
    public final class_238 method_5829() {
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }

    // getUuid(), getId()
    public UUID method_5667() {
        return uuid;
    }

    public int method_5628() {
        return id;
    }

    // isOnGround(), isSneaking(), isSprinting(), isSpectator(), isAlive()
    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5805() {
        return !removed;
    }
}
