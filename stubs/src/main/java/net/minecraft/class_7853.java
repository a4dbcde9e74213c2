package net.minecraft;

import com.mojang.authlib.minecraft.UserApiService;
import java.nio.file.Path;

// Stand-in for Minecraft 1.21's ProfileKeys (intermediary class_7853): the chat signing keys of one session.
public class class_7853 {
    // create(UserApiService, Session, Path)
    public static class_7853 method_46532(UserApiService userApiService, class_320 session, Path root) {
        return new class_7853();
    }
}
