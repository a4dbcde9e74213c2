package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3887;
import net.minecraft.class_922;

// Stand-in for Fabric API's LivingEntityFeatureRendererRegistrationCallback: fired once per living entity renderer
// when it is built, so mods can add feature layers. The entity type and renderer factory context have no stand-in
// (the mod does not use them) and are passed as plain objects.
@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
	Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>(listeners -> (type, renderer, helper, context) -> {
		for (LivingEntityFeatureRendererRegistrationCallback listener : listeners) listener.registerRenderers(type, renderer, helper, context);
	});

	void registerRenderers(Object entityType, class_922<?, ?> entityRenderer, RegistrationHelper registrationHelper, Object context);

	@FunctionalInterface
	interface RegistrationHelper {
		void register(class_3887<?, ?> featureRenderer);
	}
}
