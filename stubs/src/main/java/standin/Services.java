package standin;

// The service stand-ins (standin.services), started in-process by the launcher before the mod loads; each points the mod
// at itself with system properties. One line per service.
public final class Services {
	private Services() {
	}

	public static void startAll() throws Exception {
		standin.services.SpotifyStandIn.start();
		standin.services.LauncherStandIn.start();
		standin.services.MojangStandIn.start();
		standin.services.DiscordStandIn.start();
	}
}
