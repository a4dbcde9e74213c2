package net.minecraft;

// Stand-in for Minecraft 1.21's CameraRenderState (intermediary class_12075): where the camera is for this frame.
public class class_12075 {
    // pos
    public class_243 field_63078 = new class_243(0, 0, 0);
}
