package net.minecraft;

import com.mojang.authlib.minecraft.UserApiService;

// Stand-in for Minecraft 1.21's SocialInteractionsManager (intermediary class_5520): built from the account's API service.
public class class_5520 {
    public class_5520(class_310 client, UserApiService userApiService) {
    }
}
