package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.21's LivingEntityRenderer (intermediary class_922): a model and the feature layers drawn after it.
public abstract class class_922<S, M> implements class_3883<S, M> {
	protected final M model;
	public final List<class_3887<S, M>> features = new ArrayList<>();

	protected class_922(M model) {
		this.model = model;
	}

	@Override
	public M method_4038() {
		return model;
	}

	// addFeature(feature)
	public final boolean method_4046(class_3887<S, M> feature) {
		return features.add(feature);
	}

	// render(state, matrices, queue, light): the model itself is printed by the queue; then each feature layer draws
	public void method_3936(S state, class_4587 matrices, class_11659 queue, int light, float limbAngle, float limbDistance) {
		for (class_3887<S, M> feature : features) {
			feature.method_4199(matrices, queue, light, state, limbAngle, limbDistance);
		}
	}
}
