package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

// Stand-in for Fabric API's WorldRenderEvents: only BEFORE_ENTITIES, fired by class_761 while it draws the world.
public final class WorldRenderEvents {
	public static final Event<BeforeEntities> BEFORE_ENTITIES = new Event<>(listeners -> context -> {
		for (BeforeEntities listener : listeners) listener.beforeEntities(context);
	});

	private WorldRenderEvents() {
	}

	@FunctionalInterface
	public interface BeforeEntities {
		void beforeEntities(WorldRenderContext context);
	}
}
