/*
 * Keeps a per-server set of feature ids that are turned off, rebuilt on each join from the rules
 * getServerRules returns and emptied on disconnect. On join, the server address is lowercased and
 * its port removed, then compared against each rule key. Every matching rule adds its features to
 * the set, and the player is told which features are off. The two event handlers update the static
 * state inside client.execute, and other code reads it through isDisabled, getCurrentServer and
 * getDisabledFeatures.
 */
package gg.pridatra.client.hud;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_642;

public final class ServerFeatures {
	private static Map<String, List<String>> builtInRules = Map.of(
		"hypixel.net", List.of("freelook"));

	private static final Map<String, String> featureNames = Map.of(
			"freelook", "Freelook",
			"fullbright", "Fullbright",
			"zoom", "Zoom",
			"sprint", "Toggle Sprint",
			"sneak", "Toggle Sneak",
			"reach", "Reach Display",
			"hurtcam", "No Hurt Cam");

	private static final Set<String> disabledFeatures = new LinkedHashSet<>();
	private static String currentServer;

	public static void register() {
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> client.execute(() -> {
			disabledFeatures.clear();
			class_642 serverInfo = client.method_1558();
			if (serverInfo == null || client.method_1542()) {
				currentServer = null;
				return;
			}
			// Strips only a trailing port, e.g. "Mc.Hypixel.net:25565" becomes "mc.hypixel.net".
			String address = serverInfo.field_3761.toLowerCase(Locale.ROOT).replaceAll(":\\d+$", "");
			currentServer = address;
			getServerRules().forEach((pattern, features) -> {
				// The leading dot makes "mc.hypixel.net" match the "hypixel.net" rule while
				// "nothypixel.net" does not.
				if (address.equals(pattern) || address.endsWith("." + pattern)) {
					disabledFeatures.addAll(features);
				}
			});
			// Shows display names, falling back to the raw id, and picks "is" or "are" from the
			// set size; nothing is sent when no feature is off or no player is present.
			if (!disabledFeatures.isEmpty() && client.field_1724 != null) {
				String names = String.join(", ", disabledFeatures.stream()
						.map(id -> featureNames.getOrDefault(id, id)).toList());
				client.field_1724.method_7353(
						class_2561.method_43470("[Panda] ").method_27692(class_124.field_1076)
								.method_10852(class_2561.method_43470(names + (disabledFeatures.size() == 1
										? " is" : " are") + " turned off on this server.")
										.method_27692(class_124.field_1080)),
						false);
			}
		}));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> {
			disabledFeatures.clear();
			currentServer = null;
		}));
	}

	public static boolean isDisabled(String id) {
		return disabledFeatures.contains(id);
	}

	public static String getCurrentServer() {
		return currentServer;
	}

	public static Set<String> getDisabledFeatures() {
		// Hands out the live set, so callers see later joins and disconnects change it.
		return disabledFeatures;
	}

	public static Map<String, List<String>> getServerRules() {
		PandaConfig config = PandaConfig.getInstance();
		Map<String, List<String>> rules = new LinkedHashMap<>();
		if (config.tweaks.builtInServerRules) {
			rules.putAll(builtInRules);
		}
		// User rules are layered over the built-in ones; keys that collide after lowercasing get
		// the union of both feature lists, duplicates dropped and first-seen order kept.
		config.serverRules.forEach((address, features) -> rules.merge(
				address.toLowerCase(Locale.ROOT), features, (a, b) -> {
					LinkedHashSet<String> merged = new LinkedHashSet<>(a);
					merged.addAll(b);
					return List.copyOf(merged);
				}));
		return rules;
	}
}
