package net.fabricmc.api;

// Stand-in for Fabric Loader's ClientModInitializer: the `client` entrypoint, called once when the game starts.
@FunctionalInterface
public interface ClientModInitializer {
	void onInitializeClient();
}
