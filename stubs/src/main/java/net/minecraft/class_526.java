package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

// Stand-in for Minecraft 1.21's SelectWorldScreen (intermediary class_526): a button for each world in saves/, which
// opens it, and one that creates a new world.
public class class_526 extends class_437 {
    private final class_437 parent;

    public class_526(class_437 parent) {
        super(class_2561.method_43470("Select World"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Lists every folder under saves by name, even one without level.json, where Minecraft
        // lists readable worlds by last played.
        List<String> worlds;
        try (Stream<Path> dirs = Files.isDirectory(field_22787.method_1586().savesDir)
                ? Files.list(field_22787.method_1586().savesDir) : Stream.empty()) {
            worlds = dirs.filter(Files::isDirectory).map(dir -> dir.getFileName().toString()).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int y = 40;
        for (String world : worlds) {
            buttons.add(class_4185.method_46430(class_2561.method_43470(world),
                    b -> field_22787.method_41735().method_57784(world, () -> field_22787.method_1507(this)))
                    .method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
            y += 24;
        }
        // The button creates World N at once with seed 0 and fixed settings; Minecraft's Create
        // New World opens the world-creation screen instead.
        String name = "World " + (worlds.size() + 1);
        buttons.add(class_4185.method_46430(class_2561.method_43470("Create New World"),
                b -> field_22787.method_41735().method_41895(name, new class_1940(name, class_1934.field_9215, false,
                        class_1267.field_5801, false, new class_1928(class_7701.field_40183), class_7712.field_40260),
                        new class_5285(0L, true, false), class_5317::method_41598, this))
                .method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
