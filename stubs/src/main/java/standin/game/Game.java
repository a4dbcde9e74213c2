package standin.game;

import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.ModMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_1267;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3288;
import net.minecraft.class_3675;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_465;
import net.minecraft.class_5285;
import net.minecraft.class_5317;
import net.minecraft.class_5498;
import net.minecraft.class_642;
import net.minecraft.class_6880;
import net.minecraft.class_7701;
import net.minecraft.class_7712;

import org.lwjgl.glfw.GLFW;

// The stand-in game: Fabric's part (the loader, the `client` entrypoints) and Minecraft's main loop, driven by commands
// read from standard input, one a line (the README lists them). What happens is printed: "[screen]", "[draw]", "[chat]"...
public final class Game {
	private final class_310 client;
	private final long window;
	// modifier keys held (GLFW_MOD_* bits)
	private int modifiers;

	private Game(class_310 client) {
		this.client = client;
		this.window = client.method_22683().method_4490();
	}

	public static void run(Path gameDir, List<JsonObject> mods) throws Exception {
		FabricLoader loader = new FabricLoader(gameDir, mods);
		class_310 client = new class_310(gameDir.toFile());
		client.field_1705.registerVanillaLayers();
		List<String> names = new ArrayList<>();
		for (ModContainer mod : loader.getAllMods()) names.add(mod.getMetadata().getId() + " " + mod.getMetadata().getFriendlyVersion());
		System.out.println("[game] mods: " + String.join(", ", names));
		for (ClientModInitializer initializer : loader.getEntrypoints("client", ClientModInitializer.class)) {
			initializer.onInitializeClient();
		}
		// as Minecraft does once loaded: the title screen (a mixin may put another in its place)
		client.method_1507(new class_442());
		ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);

		Game game = new Game(client);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; client.isRunning() && (line = in.readLine()) != null; ) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				game.command(line.split("\\s+"), line);
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				// a command given wrong
				System.out.println("[error] " + e);
			} catch (RuntimeException e) {
				System.out.println("[error] " + e);
				e.printStackTrace(System.out);
			}
		}
		ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
		System.out.println("[game] stopped");
	}

	private void command(String[] args, String line) throws Exception {
		switch (args[0]) {
			case "tick" -> repeat(args, () -> client.method_1574());
			case "frame" -> repeat(args, () -> client.method_1523(false));
			case "wait" -> Thread.sleep(Long.parseLong(args[1]));
			case "key" -> {
				if (args[1].equals("bind")) bind(args[2], args[3]);
				else key(args[1], args[2]);
			}
			case "mouse" -> mouse(args);
			case "type" -> type(line.substring(line.indexOf("type") + 5));
			case "drop" -> client.field_1755.method_29638(Arrays.stream(args, 1, args.length).map(Path::of).toList());
			case "open" -> open(args);
			case "world" -> world(args);
			case "server" -> server(args);
			case "player" -> player(args);
			case "attack" -> attack(args.length > 1 ? args[1] : "zombie");
			case "use" -> client.method_1583();
			case "give" -> give(args[1], args.length > 2 ? Integer.parseInt(args[2]) : 1);
			case "armor" -> armor(args[1]);
			case "effect" -> effect(args[1], Integer.parseInt(args[2]), args.length > 3 ? Integer.parseInt(args[3]) : 0);
			case "time" -> {
				player();
				client.field_1687.timeOfDay = Long.parseLong(args[1]);
			}
			case "pack" -> pack(args);
			case "scoreboard" -> scoreboard(args, line);
			case "quit" -> client.method_1592();
			// spotify ARGS: the Spotify stand-in's state, or a change to it (errors, going away)
			case "spotify" -> System.out.println(standin.services.SpotifyStandIn.command(Arrays.copyOfRange(args, 1, args.length)));
			default -> System.out.println("[game] unknown command " + args[0]);
		}
	}

	private interface Action {
		void run() throws Exception;
	}

	private static void repeat(String[] args, Action action) throws Exception {
		int n = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		for (int i = 0; i < n; i++) action.run();
	}

	// ---- keyboard ----

	// key press|hold|release NAME: a key binding (its name, or its last part: "menu", "forward"), a GLFW key name
	// ("escape", "right_shift", "f3", "a") or a GLFW key code
	private void key(String action, String name) {
		int code = keyCode(name);
		switch (action) {
			case "press" -> {
				keyDown(code);
				keyUp(code);
			}
			case "hold" -> keyDown(code);
			case "release" -> keyUp(code);
			default -> throw new IllegalArgumentException("key press|hold|release NAME");
		}
	}

	// key bind BINDING KEY: puts a key binding on another key, as the Controls screen does
	private static void bind(String name, String key) {
		int code = keyCode(key);
		for (class_304 binding : class_304.ALL) {
			String id = binding.method_1431();
			if (id.equals(name) || id.endsWith("." + name)) binding.field_1655 = class_3675.class_307.field_1668.method_1447(code);
		}
	}

	private static int keyCode(String name) {
		if (name.matches("-?\\d+")) return Integer.parseInt(name);
		List<class_304> found = class_304.ALL.stream().filter(b -> b.method_1431().equals(name)).toList();
		if (found.isEmpty()) found = class_304.ALL.stream().filter(b -> b.method_1431().endsWith("." + name)).toList();
		if (found.size() > 1) {
			throw new IllegalArgumentException(name + " names " + found.stream().map(class_304::method_1431).toList() + ": give the full name");
		}
		if (found.size() == 1) {
			class_304 binding = found.get(0);
			if (binding.field_1655.method_1442() != class_3675.class_307.field_1668) {
				throw new IllegalArgumentException(name + " is a mouse binding: use mouse click");
			}
			return binding.field_1655.method_1444();
		}
		try {
			Field field = GLFW.class.getField("GLFW_KEY_" + name.toUpperCase(Locale.ROOT));
			return field.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No key binding or key named " + name);
		}
	}

	// Keyboard.onKey: an open screen gets the key; in the world the key bindings do, and a few keys act at once
	private void keyDown(int code) {
		modifiers |= modifierBit(code);
		class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(code);
		class_437 screen = client.field_1755;
		if (screen != null) {
			// The scancode is always 0 here, whereas Minecraft passes the real one it gets from
			// GLFW.
			screen.method_25404(new class_11908(code, 0, modifiers));
			return;
		}
		switch (code) {
			case GLFW.GLFW_KEY_ESCAPE -> {
				if (client.field_1687 != null) client.method_1507(new class_433(true));
				return;
			}
			case GLFW.GLFW_KEY_F1 -> client.field_1690.field_1842 = !client.field_1690.field_1842;
			case GLFW.GLFW_KEY_F3 -> client.method_53526().method_53537();
			case GLFW.GLFW_KEY_F5 -> {
				class_5498[] all = class_5498.values();
				client.field_1690.method_31043(all[(client.field_1690.method_31044().ordinal() + 1) % all.length]);
			}
			default -> {
			}
		}
		class_304.method_1420(key, true);
		class_304.method_1416(key);
	}

	private void keyUp(int code) {
		modifiers &= ~modifierBit(code);
		// The release never reaches an open screen in this stub, whereas Minecraft passes it to
		// the screen's keyReleased.
		class_304.method_1420(class_3675.class_307.field_1668.method_1447(code), false);
	}

	private static int modifierBit(int code) {
		return switch (code) {
			case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> GLFW.GLFW_MOD_SHIFT;
			case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> GLFW.GLFW_MOD_CONTROL;
			case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> GLFW.GLFW_MOD_ALT;
			default -> 0;
		};
	}

	// type TEXT: each character to the open screen
	private void type(String text) {
		if (client.field_1755 == null) throw new IllegalStateException("No screen is open");
		text.codePoints().forEach(cp -> client.field_1755.method_25400(new class_11905(cp, modifiers)));
	}

	// ---- mouse ----

	// mouse move X Y | down [BUTTON] | up [BUTTON] | click [BUTTON] [X Y] | drag X1 Y1 X2 Y2 [BUTTON] | scroll AMOUNT
	// BUTTON: left (default), right, middle or a number
	private void mouse(String[] args) {
		switch (args[1]) {
			case "move" -> move(args[2], args[3]);
			case "down" -> button(args.length > 2 ? args[2] : "left", 1);
			case "up" -> button(args.length > 2 ? args[2] : "left", 0);
			case "click" -> {
				String button = args.length > 2 && !args[2].matches("-?[\\d.]+") ? args[2] : "left";
				int at = button.equals("left") && (args.length == 4) ? 2 : 3;
				if (args.length >= at + 2) move(args[at], args[at + 1]);
				button(button, 1);
				button(button, 0);
			}
			case "drag" -> {
				String button = args.length > 6 ? args[6] : "left";
				move(args[2], args[3]);
				button(button, 1);
				move(args[4], args[5]);
				button(button, 0);
			}
			case "scroll" -> client.field_1729.method_1598(window, 0, Double.parseDouble(args[2]));
			default -> throw new IllegalArgumentException("mouse move|down|up|click|drag|scroll");
		}
	}

	private void move(String x, String y) {
		client.field_1729.method_1600(window, Double.parseDouble(x), Double.parseDouble(y));
	}

	private void button(String name, int action) {
		int button = switch (name) {
			case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
			case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
			case "middle" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
			default -> Integer.parseInt(name);
		};
		client.field_1729.method_1601(window, new class_11910(button, modifiers), action);
	}

	// ---- screens ----

	// open title | pause | inventory | modmenu MODID | none
	private void open(String[] args) {
		switch (args[1]) {
			case "title" -> client.method_1507(new class_442());
			case "pause" -> client.method_1507(new class_433(true));
			case "inventory" -> {
				player();
				client.method_1507(new class_465(class_2561.method_43470("Inventory")));
			}
			case "modmenu" -> {
				class_437 screen = ModMenu.getConfigScreen(args[2], client.field_1755);
				if (screen == null) System.out.println("[game] " + args[2] + " has no settings screen");
				else client.method_1507(screen);
			}
			case "none" -> client.method_1507(null);
			default -> throw new IllegalArgumentException("open title|pause|inventory|modmenu MODID|none");
		}
	}

	// ---- worlds ----

	// world enter [NAME] (opened, or created in survival when it does not exist) | world leave
	private void world(String[] args) {
		if (args[1].equals("leave")) {
			client.disconnect();
			return;
		}
		String name = args.length > 2 ? args[2] : "New World";
		if (client.method_1586().method_230(name)) {
			client.method_41735().method_57784(name, () -> client.method_1507(new class_442()));
		} else {
			class_1940 info = new class_1940(name, class_1934.field_9215, false, class_1267.field_5801, true,
				new class_1928(class_7701.field_40183), class_7712.field_40260);
			client.method_41735().method_41895(name, info, new class_5285(name.hashCode(), true, false), class_5317::method_41598,
				client.field_1755);
		}
	}

	// server join ADDRESS [PING_MS] | server leave: a survival world behind a connection; the player list shows the ping
	private void server(String[] args) {
		if (args[1].equals("leave")) {
			client.disconnect();
			return;
		}
		client.joinWorld(null, new class_642(args[2], args[2]), class_1934.field_9215, args.length > 3 ? Integer.parseInt(args[3]) : 0);
	}

	// ---- the player ----

	private class_1309 player() {
		if (client.field_1724 == null) throw new IllegalStateException("Not in a world");
		return client.field_1724;
	}

	// player move DX DY DZ | turn DYAW DPITCH | fly on|off | hurt [AMOUNT]
	private void player(String[] args) {
		class_1309 player = player();
		switch (args[1]) {
			case "move" -> {
				player.x += Double.parseDouble(args[2]);
				player.y += Double.parseDouble(args[3]);
				player.z += Double.parseDouble(args[4]);
				player.onGround = player.y <= -60;
				System.out.printf("[player] at %.2f %.2f %.2f%n", player.x, player.y, player.z);
			}
			// changeLookDirection takes mouse counts (0.15 degree each)
			case "turn" -> {
				player.method_5872(Double.parseDouble(args[2]) / 0.15, Double.parseDouble(args[3]) / 0.15);
				System.out.printf("[player] yaw %.1f pitch %.1f%n", player.yaw, player.pitch);
			}
			case "fly" -> client.field_1724.abilities.field_7479 = args[2].equals("on");
			case "hurt" -> {
				player.health -= args.length > 2 ? Float.parseFloat(args[2]) : 1.0F;
				player.field_6235 = 10;
				System.out.println("[player] hurt, health " + player.health);
			}
			default -> throw new IllegalArgumentException("player move|turn|fly|hurt");
		}
	}

	// attack [NAME]: a mob appears two blocks ahead, under the crosshair, and the player attacks what the crosshair is on
	private void attack(String name) {
		class_1309 player = player();
		class_1309 target = new class_1309();
		target.x = player.x - Math.sin(Math.toRadians(player.yaw)) * 2;
		target.y = player.y;
		target.z = player.z + Math.cos(Math.toRadians(player.yaw)) * 2;
		client.field_1687.entities.add(target);
		System.out.println("[game] " + name + " #" + target.id + " spawned two blocks ahead");
		client.field_1773.method_3190(1.0F);
		client.method_1536();
	}

	// give ITEM [COUNT]: into the selected hotbar slot
	private void give(String id, int count) {
		class_1792 item = item(id);
		client.field_1724.inventory.main[client.field_1724.inventory.selectedSlot] = new class_1799(item, count);
		System.out.println("[player] holds " + count + " " + item);
	}

	// armor ITEM: worn in the slot its name says (helmet, chestplate, leggings, boots)
	private void armor(String id) {
		class_1792 item = item(id);
		class_1304 slot = id.endsWith("helmet") ? class_1304.field_6169 : id.endsWith("chestplate") ? class_1304.field_6174
			: id.endsWith("leggings") ? class_1304.field_6172 : id.endsWith("boots") ? class_1304.field_6166 : null;
		if (slot == null) throw new IllegalArgumentException(id + " is not armour");
		player().equipment.put(slot, new class_1799(item));
		System.out.println("[player] wears " + item);
	}

	private class_1792 item(String id) {
		player();
		class_1792 item = class_1792.BY_ID.get(id.replace("minecraft:", ""));
		if (item == null) throw new IllegalArgumentException("No item " + id + "; known: " + class_1792.BY_ID.keySet());
		return item;
	}

	// effect NAME SECONDS [AMPLIFIER]: replaces an effect of the same name
	private void effect(String name, int seconds, int amplifier) {
		class_1309 player = player();
		String shown = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ');
		player.effects.keySet().removeIf(entry -> entry.comp_349().method_5560().getString().equals(shown));
		class_6880<class_1291> entry = new class_6880<>(null, new class_1291(class_2561.method_43470(shown)));
		player.effects.put(entry, new class_1293(entry, seconds * 20, amplifier));
		System.out.println("[player] effect " + shown + " " + seconds + "s");
	}

	// pack add ID [NAME] | pack remove ID: the enabled resource packs, top last
	private void pack(String[] args) {
		List<class_3288> packs = client.method_1520().method_14444();
		packs.removeIf(pack -> pack.method_14463().equals(args[2]));
		if (args[1].equals("add")) packs.add(new class_3288(args[2], class_2561.method_43470(args.length > 3 ? args[3] : args[2])));
		System.out.println("[game] packs: " + packs.stream().map(class_3288::method_14463).toList());
	}

	// scoreboard TITLE... | scoreboard score NAME VALUE | scoreboard clear: the sidebar
	private void scoreboard(String[] args, String line) {
		switch (args[1]) {
			case "clear" -> {
				client.field_1705.sidebarTitle = null;
				client.field_1705.sidebar.clear();
			}
			case "score" -> client.field_1705.sidebar.put(args[2], Integer.parseInt(args[3]));
			default -> client.field_1705.sidebarTitle = line.substring(line.indexOf(' ') + 1);
		}
	}
}
