package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_11658;
import net.minecraft.class_11659;
import net.minecraft.class_4587;

// Stand-in for Fabric API's WorldRenderContext: what a world render callback draws with.
public final class WorldRenderContext {
	private final class_11658 worldState;
	private final class_11659 commandQueue;
	private final class_4587 matrices;

	public WorldRenderContext(class_11658 worldState, class_11659 commandQueue, class_4587 matrices) {
		this.worldState = worldState;
		this.commandQueue = commandQueue;
		this.matrices = matrices;
	}

	public class_11658 worldState() {
		return worldState;
	}

	public class_11659 commandQueue() {
		return commandQueue;
	}

	public class_4587 matrices() {
		return matrices;
	}
}
