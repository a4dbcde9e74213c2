package net.minecraft;

import com.mojang.authlib.minecraft.UserApiService;

// Stand-in for Minecraft 1.21's AbuseReportContext (intermediary class_7574): reporting bound to one account's services.
public class class_7574 {
    // create(ReporterEnvironment, UserApiService)
    public static class_7574 method_44599(class_7569 environment, UserApiService userApiService) {
        return new class_7574();
    }
}
