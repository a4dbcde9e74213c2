package net.minecraft;

// Stand-in for Minecraft 1.21's RenderTickCounter (intermediary class_9779): how far the frame is between two ticks.
public interface class_9779 {
	// getTickProgress(ignoreFreeze): 0..1
	float method_60637(boolean ignoreFreeze);
}
