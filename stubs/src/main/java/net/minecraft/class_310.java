package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import java.io.File;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft 1.21's MinecraftClient (intermediary class_310): the client's state in plain fields; the
// stand-in game (standin.game.Game) calls tick, render and the world join/leave methods marked "not Minecraft".
public class class_310 {
    private static class_310 instance;

    // runDirectory, options, textRenderer, mouse, inGameHud, gameRenderer
    public final File field_1697;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729;
    // keyboard
    public final class_309 field_1774 = new class_309();
    public final class_329 field_1705;
    public final class_757 field_1773;
    // player, world, currentScreen, targetedEntity, interactionManager, crosshairTarget
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_1297 field_1692;
    public class_636 field_1761;
    public class_239 field_1765;
    // the FOV option
    public float fov = 70.0F;

    // session, gameProfileFuture, userApiService, userPropertiesFuture, socialInteractionsManager, profileKeys,
    // abuseReportContext
    private final class_320 field_1726;
    private final CompletableFuture<ProfileResult> field_45899;
    private final UserApiService field_26902;
    private final CompletableFuture<UserApiService.UserProperties> field_47680;
    private final class_5520 field_26842;
    private final class_7853 field_39068;
    private class_7574 field_39492;

    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final class_3283 resourcePackManager = new class_3283();
    private final class_340 debugHud = new class_340();
    private final class_32 levelStorage;
    private final class_7497 apiServices;
    // the frame's progress between two ticks: frames are drawn right after a tick here
    private final class_9779 tickCounter = ignoreFreeze -> 1.0F;
    private final Thread thread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_634 networkHandler;
    private class_642 currentServerEntry;
    private MinecraftServer server;
    private boolean running = true;

    // the player name is the system property panda.username; an offline session like the vanilla launcher's demo,
    // or a Microsoft one when panda.accessToken gives the token (as the launcher's --accessToken does)
    public class_310(File runDirectory) {
        instance = this;
        field_1697 = runDirectory;
        field_1729 = new class_312(this);
        field_1705 = new class_329(this);
        field_1773 = new class_757(this);
        levelStorage = new class_32(runDirectory.toPath().resolve("saves"));
        String name = System.getProperty("panda.username", "Player");
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        field_1726 = new class_320(name, uuid, System.getProperty("panda.accessToken", "0"), Optional.empty(), Optional.empty());
        YggdrasilAuthenticationService auth = new YggdrasilAuthenticationService(method_1487());
        apiServices = new class_7497(auth.createMinecraftSessionService());
        field_26902 = UserApiService.OFFLINE;
        field_45899 = CompletableFuture.completedFuture(null);
        field_47680 = CompletableFuture.completedFuture(UserApiService.OFFLINE_PROPERTIES);
        field_26842 = new class_5520(this, field_26902);
        field_39068 = class_7853.method_46532(field_26902, field_1726, runDirectory.toPath());
        field_39492 = class_7574.method_44599(class_7569.method_44586(), field_26902);
    }

    // getInstance()
    public static class_310 method_1551() {
        return instance;
    }

    // setScreen(screen): with no world, null means the title screen
    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) screen = new class_442();
        class_437 old = field_1755;
        if (old != null && old != screen) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
        if (field_1755 == screen) System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getName()));
    }

    // render(tick): runs queued tasks, ticks when asked, moves the view by the mouse, draws a frame
    public void method_1523(boolean tick) {
        runTasks();
        if (tick) method_1574();
        field_1729.method_1606(0.05);
        field_1773.method_3192(tickCounter, tick);
    }

    // tick()
    public void method_1574() {
        runTasks();
        if (field_1755 != null) field_1755.method_25393();
        field_1773.method_3190(1.0F);
        if (field_1755 == null && field_1724 != null) handleInputEvents();
        if (field_1724 != null) {
            tickMovement(field_1724);
            field_1724.method_5773();
        }
        if (field_1687 != null) field_1687.timeOfDay++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    // the player's movement from the held keys (KeyboardInput and ClientPlayerEntity.tickMovement, plainly): per tick
    // 0.216 blocks walking, 0.281 sprinting, 0.065 sneaking, along the look; flying, jump and sneak move up and down
    private void tickMovement(class_746 p) {
        class_315 o = field_1690;
        boolean locked = field_1755 != null;
        int forward = locked ? 0 : (o.field_1894.method_1434() ? 1 : 0) - (o.field_1881.method_1434() ? 1 : 0);
        int strafe = locked ? 0 : (o.field_1913.method_1434() ? 1 : 0) - (o.field_1849.method_1434() ? 1 : 0);
        boolean flying = p.abilities.field_7479;
        p.sneaking = !locked && !flying && o.field_1832.method_1434();
        if (!locked && o.field_1867.method_1434() && forward > 0 && !p.sneaking) p.sprinting = true;
        if (forward <= 0 || p.sneaking || p.field_5976) p.sprinting = false;
        if (forward != 0 || strafe != 0) {
            double speed = (p.sprinting ? 0.2806 : p.sneaking ? 0.0647 : 0.2158) / Math.hypot(forward, strafe);
            double yaw = Math.toRadians(p.yaw);
            p.x += (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * speed;
            p.z += (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * speed;
        }
        if (flying && !locked) p.y += ((o.field_1903.method_1434() ? 1 : 0) - (o.field_1832.method_1434() ? 1 : 0)) * 0.375;
        p.onGround = !flying && p.y <= -60;
    }

    // handleInputEvents(): the attack and use keys act on what the crosshair is on
    private void handleInputEvents() {
        while (field_1690.field_1886.method_1436()) method_1536();
        while (field_1690.field_1904.method_1436()) method_1583();
    }

    // doAttack(): hits the entity under the crosshair, unless a mod's AttackEntityCallback takes it
    public boolean method_1536() {
        if (!(field_1765 instanceof class_3966 hit) || field_1724 == null) return false;
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.field_5808, hit.entity, hit);
        // any answer but PASS means a mod handled (or refused) the attack
        if (result != class_1269.field_5811) return false;
        field_1724.lastAttackedTicks = 0;
        if (hit.entity instanceof class_1309 living) {
            living.health -= 1.0F;
            living.field_6235 = 10;
        }
        System.out.println("[attack] " + hit.entity.getClass().getSimpleName() + " #" + hit.entity.id);
        return true;
    }

    // doItemUse(): uses the item in the main hand
    public void method_1583() {
        if (field_1724 == null) return;
        class_1799 stack = field_1724.method_6047();
        System.out.println("[use] " + (stack.method_7960() ? "empty hand" : stack));
    }

    // getRenderTickCounter()
    public class_9779 method_61966() {
        return tickCounter;
    }

    // getCameraEntity()
    public class_1297 method_1560() {
        return field_1724;
    }

    // execute(task): at once on the game thread, otherwise on the next tick or frame
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    // getNetworkProxy()
    public Proxy method_1487() {
        return Proxy.NO_PROXY;
    }

    // isPaused(): a pausing screen stops a singleplayer game
    public boolean method_1493() {
        return server != null && field_1755 != null && field_1755.method_25421();
    }

    // getResourcePackManager(), getTextureManager(), getSession(), getCurrentServerEntry(), getNetworkHandler(),
    // getLevelStorage(), getServer(), getWindow(), getDebugHud(), getApiServices()
    public class_3283 method_1520() {
        return resourcePackManager;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_320 method_1548() {
        return field_1726;
    }

    public class_642 method_1558() {
        return currentServerEntry;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_32 method_1586() {
        return levelStorage;
    }

    public MinecraftServer method_18506() {
        return server;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_340 method_53526() {
        return debugHud;
    }

    public class_7497 method_73361() {
        return apiServices;
    }

    // isIntegratedServerRunning()
    public boolean method_1542() {
        return server != null;
    }

    // createIntegratedServerLoader()
    public class_7196 method_41735() {
        return new class_7196(this);
    }

    // scheduleStop()
    public void method_1592() {
        running = false;
    }

    // not Minecraft: false once the game was asked to stop
    public boolean isRunning() {
        return running;
    }

    // not Minecraft: joins a world, as the integrated server (server set) or a connection to serverEntry would; the
    // player stands on the flat world's grass, and the player list holds the player with the given latency
    public void joinWorld(MinecraftServer server, class_642 serverEntry, class_1934 gameMode, int latency) {
        if (field_1687 != null) leaveWorld();
        this.server = server;
        this.currentServerEntry = serverEntry;
        field_1687 = new class_638();
        class_746 player = new class_746();
        player.uuid = field_1726.method_44717();
        player.x = 0.5;
        player.y = -60;
        player.z = 0.5;
        field_1687.entities.add(player);
        field_1724 = player;
        field_1761 = new class_636(gameMode);
        networkHandler = new class_634();
        networkHandler.players.put(player.uuid, new class_640(new GameProfile(player.uuid, field_1726.method_1676()), latency));
        System.out.println("[world] joined " + (serverEntry != null ? "server " + serverEntry.field_3761 : "singleplayer"));
        method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, null, this);
    }

    // not Minecraft: leaves the world (the Disconnect / Save and Quit button)
    public void leaveWorld() {
        if (field_1687 == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        field_1765 = null;
        field_1692 = null;
        networkHandler = null;
        currentServerEntry = null;
        server = null;
        System.out.println("[world] left");
    }

    // disconnect() as the pause menu's button does it: back to the title screen
    public void disconnect() {
        leaveWorld();
        method_1507(new class_442());
    }
}
