package net.minecraft;

import org.joml.Quaternionf;

// Stand-in for Minecraft 1.21's GameRenderer (intermediary class_757): a frame places the camera and draws the world
// (one "[view]" line, then class_761's lines), the HUD and the open screen into a printing class_332.
public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private class_761 worldRenderer;
    private int age;

    public class_757(class_310 client) {
        this.client = client;
    }

    // getFov(camera, tickProgress, changingFov): the FOV option; spyglass and effects do not exist here
    public float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return client.fov;
    }

    // tiltViewWhenHurt(matrices, tickProgress): rolls the view while the player's hurt time runs
    public void method_3198(class_4587 matrices, float tickProgress) {
        if (!(client.method_1560() instanceof class_1309 living) || living.field_6235 <= 0) return;
        float h = living.field_6235 - tickProgress;
        float roll = (float) Math.sin(h * h * h * h * Math.PI / 10 / 10 / 10 / 10) * 14.0F;
        matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(-roll)));
        System.out.printf("[view] hurt tilt %.1f%n", roll);
    }

    // updateCrosshairTarget(tickProgress): the nearest entity within 3 blocks along the look, else the first solid block
    // within 4.5 (stepping along the ray), else a miss
    public void method_3190(float tickProgress) {
        class_1297 viewer = client.method_1560();
        client.field_1692 = null;
        client.field_1765 = null;
        if (viewer == null || client.field_1687 == null) return;
        class_243 eye = viewer.method_5836(tickProgress);
        class_243 look = viewer.method_5828(tickProgress);
        double nearest = 9.0;
        for (class_1297 entity : client.field_1687.entities) {
            if (entity == viewer || entity.removed) continue;
            var hit = entity.method_5829().method_992(eye, eye.method_1019(look.method_1021(3.0)));
            if (hit.isPresent() && hit.get().method_1025(eye) < nearest) {
                nearest = hit.get().method_1025(eye);
                client.field_1692 = entity;
            }
        }
        if (client.field_1692 != null) {
            client.field_1765 = new class_3966(client.field_1692);
            return;
        }
        for (double d = 0; d <= 4.5; d += 0.05) {
            class_243 at = eye.method_1019(look.method_1021(d));
            class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
            if (client.field_1687.method_8320(pos).isSolid()) {
                client.field_1765 = new class_3965(at, pos, false);
                return;
            }
        }
        class_243 end = eye.method_1019(look.method_1021(4.5));
        client.field_1765 = new class_3965(end, class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350), true);
    }

    // render(tickCounter, tick)
    public void method_3192(class_9779 tickCounter, boolean tick) {
        // the menu blur strength for this frame
        int blur = client.field_1690.method_57703();
        class_1041 window = client.method_22683();
        class_332 ctx = new class_332(client, window.method_4486(), window.method_4502());
        ctx.blurRadius = blur;
        if (client.field_1687 != null && client.field_1724 != null) {
            method_3188(tickCounter);
            client.field_1705.method_1753(ctx, tickCounter);
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_47413(ctx, (int) client.field_1729.method_1603(), (int) client.field_1729.method_1604(),
                    tickCounter.method_60637(false));
        }
    }

    // renderWorld(tickCounter)
    public void method_3188(class_9779 tickCounter) {
        float tickProgress = tickCounter.method_60637(true);
        class_5498 perspective = client.field_1690.method_31044();
        camera.method_19321(client.field_1687, client.method_1560(), !perspective.method_31034(), perspective == class_5498.field_26666,
                tickProgress);
        float fov = method_3196(camera, tickProgress, true);
        System.out.printf("[view] fov %.1f yaw %.1f pitch %.1f %s%s%n", fov, camera.yaw, camera.pitch,
                perspective.method_31034() ? "first person" : "third person", client.field_1690.field_1914 ? " cinematic" : "");
        // the gamma the lightmap lights this frame's world with
        System.out.printf("[light] gamma %.2f%n", client.field_1690.method_42473().method_41753());
        method_3198(new class_4587(), tickProgress);
        if (worldRenderer == null) worldRenderer = new class_761();
        class_12075 cameraState = new class_12075();
        cameraState.field_63078 = camera.method_19326();
        class_640 entry = client.method_1562() == null ? null : client.method_1562().method_2871(client.field_1724.method_5667());
        class_8685 skin = entry == null ? null : entry.method_52810();
        worldRenderer.method_22710(camera, cameraState, client.field_1687, client.field_1724, skin, age++, tickProgress);
    }
}
