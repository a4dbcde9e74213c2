package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import standin.Services;

// Stand-in for Fabric Loader's launcher (Knot): finds the mods, applies their mixin configs with the real Mixin library
// through GameClassLoader, then starts the stand-in game (standin.game.Game) inside that loader.
//   java -cp CLASSPATH standin.launch.Launch [--dir GAMEDIR] [--mod JAR_OR_FOLDER]...
// Mods: every --mod, every jar or folder in GAMEDIR/mods, and the stand-in mods named in -Dpanda.mods=id,id (folders
// mods/ID/ on the class path, from stubs/src/main/resources/mods). Without --dir the game runs in a fresh temp folder.
public final class Launch {
	private Launch() {
	}

	public static void main(String[] args) {
		try {
			launch(args);
		} catch (Throwable failure) {
			// the service stand-ins' threads would keep the JVM running: end the game here
			failure.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	private static void launch(String[] args) throws Exception {
		// the log goes to standard output, in order with what the game prints
		if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
		Path gameDir = null;
		List<Path> modPaths = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--dir" -> gameDir = Path.of(args[++i]);
				case "--mod" -> modPaths.add(Path.of(args[++i]));
				default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
			}
		}
		if (gameDir == null) gameDir = Files.createTempDirectory("panda-game");
		gameDir = gameDir.toAbsolutePath();
		Files.createDirectories(gameDir.resolve("mods"));
		System.out.println("[game] folder " + gameDir);

		Services.startAll();

		try (Stream<Path> dropped = Files.list(gameDir.resolve("mods"))) {
			dropped.sorted().forEach(modPaths::add);
		}
		List<JsonObject> mods = new ArrayList<>(builtInMods());
		List<URL> urls = new ArrayList<>();
		for (Path path : modPaths) {
			mods.add(readModJson(path));
			urls.add(path.toAbsolutePath().toUri().toURL());
		}
		for (String id : System.getProperty("panda.mods", "").split(",")) {
			if (id.isBlank()) continue;
			try (InputStream in = Launch.class.getClassLoader().getResourceAsStream("mods/" + id.trim() + "/fabric.mod.json")) {
				if (in == null) throw new IllegalArgumentException("No stand-in mod " + id);
				mods.add(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
			}
		}

		GameClassLoader loader = new GameClassLoader(urls.toArray(URL[]::new), Launch.class.getClassLoader());
		applyMixins(loader, mods);
		Thread.currentThread().setContextClassLoader(loader);
		Class<?> game = Class.forName("standin.game.Game", true, loader);
		game.getMethod("run", Path.class, List.class).invoke(null, gameDir, mods);
	}

	private static void applyMixins(GameClassLoader loader, List<JsonObject> mods) throws ReflectiveOperationException {
		MixinService.loader = loader;
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonObject mod : mods) {
			if (!mod.has("mixins")) continue;
			for (JsonElement config : mod.getAsJsonArray("mixins")) {
				Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		loader.transformer = MixinService.transformerFactory.createTransformer();
	}

	// fabric.mod.json of a mod jar or classes folder
	private static JsonObject readModJson(Path mod) throws IOException {
		if (Files.isDirectory(mod)) return parse(mod.resolve("fabric.mod.json"));
		try (FileSystem jar = FileSystems.newFileSystem(mod)) {
			return parse(jar.getPath("fabric.mod.json"));
		}
	}

	private static JsonObject parse(Path file) throws IOException {
		if (!Files.exists(file)) throw new IOException("No fabric.mod.json in " + file.getParent());
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	// what every game here carries: Minecraft, Java, Fabric Loader and API, and Mod Menu (their stand-ins)
	private static List<JsonObject> builtInMods() {
		List<JsonObject> mods = new ArrayList<>();
		String[][] builtIn = {
			{"minecraft", "Minecraft", "1.21.11"}, {"java", "Java", System.getProperty("java.specification.version")},
			{"fabricloader", "Fabric Loader", "0.17.3"}, {"fabric-api", "Fabric API", "0.139.4"}, {"modmenu", "Mod Menu", "17.0.0"}
		};
		for (String[] mod : builtIn) {
			JsonObject json = new JsonObject();
			json.addProperty("id", mod[0]);
			json.addProperty("name", mod[1]);
			json.addProperty("version", mod[2]);
			mods.add(json);
		}
		return mods;
	}
}
