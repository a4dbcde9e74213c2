package net.minecraft;

// Stand-in for Minecraft 1.21's FeatureRendererContext (intermediary class_3883): a renderer that hands its model to its feature layers.
public interface class_3883<S, M> {
	// getModel()
	M method_4038();
}
