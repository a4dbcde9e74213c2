package standin.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

// Stand-in for Fabric Loader's Mixin service bootstrap: names MixinService to the Mixin library.
public final class MixinServiceBootstrap implements IMixinServiceBootstrap {
	@Override
	public String getName() {
		return "Panda stand-in game";
	}

	@Override
	public String getServiceClassName() {
		return MixinService.class.getName();
	}

	@Override
	public void bootstrap() {
	}
}
