package net.minecraft;

// Stand-in for Minecraft 1.21's FeatureRenderer (intermediary class_3887): an extra layer drawn with an entity, posed by its model.
public abstract class class_3887<S, M> {
	private final class_3883<S, M> context;

	protected class_3887(class_3883<S, M> context) {
		this.context = context;
	}

	// getContextModel()
	public M method_17165() {
		return context.method_4038();
	}

	// render(matrices, queue, light, state, limbAngle, limbDistance)
	public abstract void method_4199(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance);
}
