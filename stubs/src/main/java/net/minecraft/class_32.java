package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;

// Stand-in for Minecraft 1.21's LevelStorage (intermediary class_32): the saves folder, one folder per world.
public class class_32 {
    public final Path savesDir;

    public class_32(Path savesDir) {
        this.savesDir = savesDir;
    }

    // levelExists(String)
    public boolean method_230(String name) {
        return Files.isDirectory(savesDir.resolve(name));
    }
}
