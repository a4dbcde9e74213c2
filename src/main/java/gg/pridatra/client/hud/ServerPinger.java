/*
 * Starts a status ping for a server entry with no-op callbacks and translates the entry's
 * resulting state into PingStatus, so callers poll statusOf to follow progress.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_12239;
import net.minecraft.class_310;
import net.minecraft.class_642;
import net.minecraft.class_644;

/**
 * Thin wrapper over the server list pinger: starts pings for server entries
 * and maps their status.
 */
public final class ServerPinger {
	public enum PingStatus {
		PINGING,
		SUCCESSFUL,
		INCOMPATIBLE,
		UNREACHABLE
	}

	public static void pingServer(class_310 client, class_644 pinger, class_642 info) {
		pinger.method_3003(info, () -> {
		}, () -> {
		}, class_12239.method_75867(client.field_1690.method_1639()));
	}

	public static PingStatus statusOf(class_642 info) {
		switch (info.method_55825()) {
			case field_47884:
				return PingStatus.SUCCESSFUL;
			case field_47883:
				return PingStatus.INCOMPATIBLE;
			case field_47882:
				return PingStatus.UNREACHABLE;
			// Any other state reads as PINGING.
			default:
				return PingStatus.PINGING;
		}
	}
}
