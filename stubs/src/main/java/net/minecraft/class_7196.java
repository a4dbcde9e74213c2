package net.minecraft;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.21's IntegratedServerLoader (intermediary class_7196): creates a world folder under saves/
// (level.json with its settings) and starts an integrated server on it, or opens an existing one.
public class class_7196 {
    private final class_310 client;

    public class_7196(class_310 client) {
        this.client = client;
    }

    // createAndStart(levelName, levelInfo, generatorOptions, dimensionsSupplier, parentScreen)
    public void method_41895(String levelName, class_1940 levelInfo, class_5285 generatorOptions,
                             Function<class_5455, class_7723> dimensions, class_437 parent) {
        Path dir = client.method_1586().savesDir.resolve(levelName);
        JsonObject level = new JsonObject();
        level.addProperty("name", levelInfo.name);
        level.addProperty("gameMode", levelInfo.gameMode.name());
        level.addProperty("seed", generatorOptions.seed);
        level.addProperty("dimensions", dimensions.apply(new class_5455()).generator);
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("level.json"), level.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[world] created " + levelName + " seed " + generatorOptions.seed);
        client.joinWorld(new MinecraftServer(), null, levelInfo.gameMode, 0);
    }

    // start(levelName, onCancel): opens the world, or runs onCancel when it cannot be read
    public void method_57784(String levelName, Runnable onCancel) {
        Path dir = client.method_1586().savesDir.resolve(levelName);
        class_1934 mode;
        try {
            JsonObject level = com.google.gson.JsonParser.parseString(Files.readString(dir.resolve("level.json"))).getAsJsonObject();
            mode = class_1934.valueOf(level.get("gameMode").getAsString());
        } catch (IOException | RuntimeException e) {
            System.out.println("[world] cannot open " + levelName + ": " + e.getMessage());
            onCancel.run();
            return;
        }
        System.out.println("[world] opened " + levelName);
        client.joinWorld(new MinecraftServer(), null, mode, 0);
    }
}
