package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

// Stand-in for Fabric Loader's EntrypointContainer: one entrypoint object and the mod that declared it.
public final class EntrypointContainer<T> {
	private final ModContainer provider;
	private final T entrypoint;

	public EntrypointContainer(ModContainer provider, T entrypoint) {
		this.provider = provider;
		this.entrypoint = entrypoint;
	}

	public T getEntrypoint() {
		return entrypoint;
	}

	public ModContainer getProvider() {
		return provider;
	}
}
