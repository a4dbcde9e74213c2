package gg.pridatra.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gg.pridatra.client.StandInGame;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wardrobe (SkinScreen with SkinFetcher, SkinLibrary and the Mojang stand-in) and the cosmetics, as a player
 * uses them in the stand-in game: the screen is 427x240, opened from the title screen's Wardrobe button.
 */
class WardrobeTest {
    private static final List<String> MICROSOFT = List.of("-Dpanda.accessToken=token-1");
    private static final List<String> OFFLINE = List.of();

    // Where SkinScreen puts things on a 427x240 screen.
    private static final String WEAR = "70 186";
    private static final String RESET = "70 209";
    private static final String CLASSIC = "60 160";
    private static final String SLIM = "115 160";
    private static final String CAPES_TAB = "225 30";
    private static final String COSMETICS_TAB = "290 30";
    private static final String FIRST_CARD = "200 100";

    @Test
    void profileLoadsAndTheWornSkinJoinsTheLibrary(@TempDir Path dir) throws IOException {
        String out = StandInGame.run(dir, MICROSOFT, commands(open(), settle(), "quit"));
        assertTrue(out.contains("[draw] text \"Wearing now\""), out);
        JsonObject worn = index(dir).get(0).getAsJsonObject();
        assertEquals("Player", worn.get("name").getAsString());
        assertTrue(worn.get("remote").getAsString().matches("http://127\\.0\\.0\\.1:\\d+/texture/[0-9a-f]{64}"), worn.toString());
        assertTrue(Files.isRegularFile(skinFile(dir, worn)));
        // The worn skin alone takes one of the library's 24 places.
        assertTrue(last(out, "frame").contains("text \"1/24\""), out);
    }

    @Test
    void droppedFilesAreAddedOrRefusedWithTheReason(@TempDir Path dir) throws IOException {
        Path notes = Files.writeString(dir.resolve("notes.txt"), "not a skin");
        // The file is all zeros, so it is not a PNG at all. The size message can only appear if
        // the limit, which is below 1,100,000 bytes, is checked before decoding.
        Path big = Files.write(dir.resolve("big.png"), new byte[1_100_000]);
        Path odd = png(dir, "odd.png", 50, 50, false);
        Path classic = png(dir, "classic.png", 64, 64, false);
        Path slim = png(dir, "slim.png", 64, 64, true);
        Path legacy = png(dir, "legacy.png", 64, 32, false);
        // The game runs in its own subfolder, so the dropped files lie outside the game directory.
        String out = StandInGame.run(dir.resolve("game"), OFFLINE, commands(open(),
                "drop " + notes, "frame", "drop " + big, "frame", "drop " + odd, "frame",
                "drop " + classic + " " + slim + " " + legacy, "frame", "quit"));
        assertTrue(after(out, "drop " + notes).contains("\"Skins must be PNG files.\""), out);
        assertTrue(after(out, "drop " + big).contains("\"That PNG is too large to be a skin.\""), out);
        // Only the start of the size is matched: "50x50" begins with "5".
        assertTrue(after(out, "drop " + odd).contains("\"Skins are 64x64 or 64x32. This one is 5"), out);
        // Three files dropped at once give one message.
        assertTrue(after(out, "drop " + classic).contains("\"Added 3 skins.\""), out);

        // Newest first; slim arms are told from the two empty columns, a legacy sheet is classic.
        JsonArray index = index(dir.resolve("game"));
        assertEquals(3, index.size());
        assertEquals("legacy", index.get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(index.get(0).getAsJsonObject().get("slim").getAsBoolean());
        assertTrue(index.get(1).getAsJsonObject().get("slim").getAsBoolean());
        assertFalse(index.get(2).getAsJsonObject().get("slim").getAsBoolean());
        // The files are compared by size: the 64x32 sheet is stored as dropped, not widened to
        // 64x64.
        assertEquals(Files.size(legacy), Files.size(skinFile(dir.resolve("game"), index.get(0).getAsJsonObject())));
    }

    @Test
    void wearSkinUploadsItAndTheServiceServesIt(@TempDir Path dir) throws Exception {
        Path red = png(dir, "red.png", 64, 64, false);
        String out = StandInGame.run(dir.resolve("game"), MICROSOFT, commands(open(), settle(),
                "drop " + red, "frame", click(WEAR), settle(), "quit"));
        String hash = sha256(Files.readAllBytes(red));
        assertTrue(out.contains("[mojang] skin " + hash + " CLASSIC"), out);
        assertTrue(last(out, "frame").contains("\"Now wearing red.\""), out);
        JsonObject entry = null;
        for (var saved : index(dir.resolve("game"))) {
            entry = saved.getAsJsonObject().get("name").getAsString().equals("red") ? saved.getAsJsonObject() : entry;
        }
        assertTrue(entry.get("remote").getAsString().endsWith("/texture/" + hash), entry.toString());
    }

    @Test
    void slimSwitchesTheModel(@TempDir Path dir) {
        // Picking Slim changes nothing by itself; the model is only sent on Wear.
        String out = StandInGame.run(dir, MICROSOFT, commands(open(), settle(), click(SLIM), click(WEAR), settle(), "quit"));
        assertTrue(out.matches("(?s).*\\[mojang] skin [0-9a-f]{64} SLIM.*\"Model switched to Slim.\".*"), out);
    }

    @Test
    void resetSkinGoesBackToTheDefault(@TempDir Path dir) {
        String out = StandInGame.run(dir, MICROSOFT, commands(open(), settle(),
                click(RESET), settle(), "quit"));
        assertTrue(out.contains("[mojang] skin reset"), out);
        assertTrue(last(out, "frame").contains("\"Skin reset to the default.\""), out);
    }

    @Test
    void theCrossDeletesASavedSkinAndItsFile(@TempDir Path dir) throws IOException {
        Path red = png(dir, "red.png", 64, 64, false);
        Path blue = png(dir, "blue.png", 64, 64, false);
        Path game = dir.resolve("game");
        StandInGame.run(game, OFFLINE, commands(open(), "drop " + red + " " + blue, "frame", "quit"));
        JsonObject newest = index(game).get(0).getAsJsonObject();
        assertEquals("blue", newest.get("name").getAsString());

        // The x shows on the hovered card, at its top right.
        String out = StandInGame.run(game, OFFLINE, commands(open(), "mouse move " + FIRST_CARD, "frame 10",
                click("231 63"), "quit"));
        // Deleting blue leaves red as the only skin.
        assertTrue(last(out, "frame").contains("text \"1/24\""), out);
        JsonArray index = index(game);
        assertEquals(1, index.size());
        assertEquals("red", index.get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(Files.exists(skinFile(game, newest)));
    }

    @Test
    void capesAreListedEquippedAndHidden(@TempDir Path dir) {
        // The order of the asserted calls shows that 366 101 equips Pan and 200 101 hides the
        // cape.
        String out = StandInGame.run(dir, MICROSOFT, commands(open(), settle(), click(CAPES_TAB),
                click("366 101"), settle(), click("200 101"), settle(), "quit"));
        assertTrue(out.contains("text \"2 capes\""), out);
        assertTrue(out.contains("text \"Migrator\"") && out.contains("text \"Pan\""), out);
        assertTrue(out.matches("(?s).*\\[mojang] cape Pan.*\"Pan equipped.\".*\\[mojang] cape hidden.*\"Cape hidden.\".*"), out);
    }

    @Test
    void cosmeticsArePickedAndHidden(@TempDir Path dir) throws IOException {
        String out = StandInGame.run(dir, OFFLINE, commands(open(), click(COSMETICS_TAB), click("340 180"),
                "mouse scroll -5", "frame 30", click("340 170"), click("360 32"), "quit"));
        assertTrue(out.contains("text \"Panda Pack\""), out);
        // Cosmetics are saved in their own file, apart from pandaclient.json.
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("config/pandaclient-cosmetics.json"))).getAsJsonObject();
        assertEquals("halo", saved.get("hat").getAsString());
        assertEquals("panda_pack", saved.get("back").getAsString());
        assertFalse(saved.get("visible").getAsBoolean());
    }

    @Test
    void cosmeticsLayerDrawsOnThePlayerUnlessHidden(@TempDir Path dir) throws IOException {
        // F5 switches to third person, so the player's own model, with its cosmetics, is drawn.
        String[] thirdPerson = {"world enter", "key press f5", "frame", "quit"};
        Path shown = dir.resolve("shown/config/pandaclient-cosmetics.json");
        Files.createDirectories(shown.getParent());
        Files.writeString(shown, "{\"visible\": true, \"hat\": \"halo\", \"back\": \"panda_pack\"}");
        String out = StandInGame.run(dir.resolve("shown"), OFFLINE, thirdPerson);
        // The halo (four bars, full bright) on the head, the pack (eight boxes) on the back.
        assertTrue(out.contains("[world] model entity_cutout(pandaclient:cosmetics/atlas) light 15728880 quads 24"), out);
        // Eight boxes with six faces each make 48 quads. 15728640 is 240 << 16 alone: sky light 15
        // and block light 0, so the pack takes the world's light.
        assertTrue(out.contains("[world] model entity_cutout(pandaclient:cosmetics/atlas) light 15728640 quads 48"), out);

        Path hidden = dir.resolve("hidden/config/pandaclient-cosmetics.json");
        Files.createDirectories(hidden.getParent());
        Files.writeString(hidden, "{\"visible\": false, \"hat\": \"halo\", \"back\": \"panda_pack\"}");
        // With visible false, not even the atlas is drawn.
        assertFalse(StandInGame.run(dir.resolve("hidden"), OFFLINE, thirdPerson).contains("cosmetics/atlas"));
    }

    @Test
    void anOfflineSessionIsSentToAccounts(@TempDir Path dir) {
        // The offline notice needs no answer from the service, and no texture is ever requested.
        String out = StandInGame.run(dir, OFFLINE, commands(open(), "wait 500", "tick", "frame", "quit"));
        String frame = last(out, "frame");
        assertTrue(frame.contains("\"Skins need a Microsoft account."), out);
        assertTrue(frame.contains("text \"Offline\"") && frame.contains("text \"Accounts\""), out);
        assertFalse(out.contains("[mojang] texture"), out);
    }

    @Test
    void tooManyChangesShowTheWait(@TempDir Path dir) {
        // With one change allowed per minute, the Slim upload uses it up and the Classic upload
        // that follows is answered with 429.
        List<String> args = List.of("-Dpanda.accessToken=token-1", "-Dpanda.standin.mojang.changesPerMinute=1");
        String out = StandInGame.run(dir, args, commands(open(), settle(),
                click(SLIM), click(WEAR), settle(),
                click(CLASSIC), click(WEAR), settle(), "quit"));
        var served = Pattern.compile("\\[mojang] 429, retry after (\\d+)s").matcher(out);
        assertTrue(served.find(), out);
        String frame = last(out, "frame");
        // The message says what the service said; the button counts down from it.
        assertTrue(frame.contains("\"Too many changes. Try again in " + served.group(1) + "s.\""), out);
        var button = Pattern.compile("text \"Try again in (\\d+)s\"").matcher(frame);
        // Time passes between the 429 and the last frame, so the button may show less than the
        // service's figure, but it has not yet reached zero.
        assertTrue(button.find() && Integer.parseInt(button.group(1)) <= Integer.parseInt(served.group(1))
                && Integer.parseInt(button.group(1)) > 0, out);
    }

    @Test
    void refusedTokenMissingProfileAndUnreachableServicesAreTold(@TempDir Path dir) throws IOException {
        String[] load = commands(open(), settle(), "quit");
        String refused = last(StandInGame.run(dir.resolve("token"),
                List.of("-Dpanda.accessToken=token-1", "-Dpanda.standin.mojang.token=token-2"), load), "frame");
        assertTrue(refused.contains("\"Your session has expired.") && refused.contains("text \"Accounts\""), refused);

        String noProfile = last(StandInGame.run(dir.resolve("profile"),
                List.of("-Dpanda.accessToken=token-1", "-Dpanda.standin.mojang.noProfile=true"), load), "frame");
        assertTrue(noProfile.contains("\"This account doesn't own Minecraft") && noProfile.contains("text \"Accounts\""), noProfile);

        int closed;
        // The port is bound and released at once, so nothing listens on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String unreachable = last(StandInGame.run(dir.resolve("network"), List.of("-Dpanda.accessToken=token-1",
                "-Dpanda.standin.mojang=off", "-Dpanda.mojang.services=http://127.0.0.1:" + closed), load), "frame");
        // Reset skin still shows when the service cannot be reached.
        assertTrue(unreachable.contains("\"Couldn't reach Mojang's servers.") && unreachable.contains("text \"Reset skin\""), unreachable);
    }

    @Test
    void theLibraryHoldsTwentyFourSkinsAcrossRestarts(@TempDir Path dir) throws IOException {
        List<String> drop = new ArrayList<>();
        // 25 files, one more than the library holds, so only 24 are added.
        for (int i = 0; i < 25; i++) {
            drop.add(png(dir, "skin" + i + ".png", 64, 64, false).toString());
        }
        Path game = dir.resolve("game");
        String out = StandInGame.run(game, OFFLINE, commands(open(), "drop " + String.join(" ", drop), "frame", "quit"));
        assertTrue(last(out, "frame").contains("\"Added 24 skins.\""), out);
        assertEquals(24, index(game).size());

        Path more = png(dir, "more.png", 64, 64, false);
        // This is a new run on the same directory, so the full library is read back from
        // index.json.
        String again = StandInGame.run(game, OFFLINE, commands(open(), "drop " + more, "frame", "quit"));
        assertTrue(again.contains("text \"24/24\""), again);
        assertTrue(last(again, "frame").contains("\"The library holds 24 skins."), again);
        assertEquals(24, index(game).size());
    }

    @Test
    void texturesPropertyNamesTheWornSkinModelAndCape() {
        UUID id = UUID.fromString("6d4ffb8e-f865-36cc-a313-e8180a4b78dd");
        var slim = new SkinFetcher.SkinTexture("http://t/skin", true, false);
        var cape = new SkinFetcher.Cape("c", "http://t/cape", "Pan", true);
        var profile = new SkinFetcher.Profile("Player", slim, List.of(cape));
        JsonObject value = decode(SkinFetcher.buildTexturesJson(id, "Player", profile));
        // The id is written without dashes.
        assertEquals("6d4ffb8ef86536cca313e8180a4b78dd", value.get("profileId").getAsString());
        JsonObject textures = value.getAsJsonObject("textures");
        assertEquals("http://t/skin", textures.getAsJsonObject("SKIN").get("url").getAsString());
        assertEquals("slim", textures.getAsJsonObject("SKIN").getAsJsonObject("metadata").get("model").getAsString());
        assertEquals("http://t/cape", textures.getAsJsonObject("CAPE").get("url").getAsString());

        // A built-in skin and a hidden cape leave nothing for the game to download.
        var steve = new SkinFetcher.SkinTexture("http://t/steve", false, true);
        var hidden = new SkinFetcher.Cape("c", "http://t/cape", "Pan", false);
        var reset = new SkinFetcher.Profile("Player", steve, List.of(hidden));
        // The textures object has no SKIN and no CAPE entry at all.
        assertEquals(0, decode(SkinFetcher.buildTexturesJson(id, "Player", reset)).getAsJsonObject("textures").size());
    }

    // ---- helpers ----

    /** From the title screen to the wardrobe. */
    private static String[] open() {
        // The fourth title screen button, at y 132, is the Wardrobe (SkinScreen).
        return new String[]{"frame", "mouse click 80 132", "tick", "frame"};
    }

    /** Time for the services to answer: their answers are handled on a tick. */
    private static String[] settle() {
        List<String> steps = new ArrayList<>();
        // Eight waits of 400 ms, 3.2 s in all, each followed by a tick that handles whatever
        // answers have arrived.
        for (int i = 0; i < 8; i++) {
            steps.add("wait 400");
            steps.add("tick");
        }
        steps.add("frame");
        return steps.toArray(new String[0]);
    }

    /** A click as a player makes it: the pointer rests on the spot for a frame first. */
    private static String[] click(String at) {
        return new String[]{"mouse move " + at, "frame", "mouse click " + at, "frame"};
    }

    /**
     * Takes single commands and the arrays built by the helpers, flattened in order. Any other
     * type throws ClassCastException.
     */
    private static String[] commands(Object... parts) {
        List<String> all = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof String[] many) {
                all.addAll(Arrays.asList(many));
            } else {
                all.add((String) part);
            }
        }
        return all.toArray(new String[0]);
    }

    /** What was printed after the last "> command" line. */
    private static String last(String out, String command) {
        // A command that never ran gives index -1, and substring then throws.
        return out.substring(out.lastIndexOf("> " + command + "\n"));
    }

    /** What was printed from the "> command" line up to the next drop or the end. */
    private static String after(String out, String command) {
        int start = out.indexOf("> " + command);
        // Searching from start + 1 skips the drop line that the section begins with.
        int end = out.indexOf("> drop ", start + 1);
        return out.substring(start, end < 0 ? out.length() : end);
    }

    private static JsonArray index(Path gameDir) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/pandaclient-skins/index.json"))).getAsJsonArray();
    }

    private static Path skinFile(Path gameDir, JsonObject entry) {
        return gameDir.resolve("config/pandaclient-skins/" + entry.get("id").getAsString() + ".png");
    }

    /** A skin sheet; slim leaves the right arm's two outer columns empty. */
    private static Path png(Path dir, String name, int width, int height, boolean slim) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Alpha is forced to FF so every pixel is opaque. The colour comes from the name's hash,
        // so files with different names usually hold different bytes.
        int color = 0xFF000000 | name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Columns 54 and 55, rows 20 to 31.
                boolean empty = slim && (x == 54 || x == 55) && y >= 20 && y < 32;
                image.setRGB(x, y, empty ? 0 : color);
            }
        }
        Path file = dir.resolve(name);
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    private static String sha256(byte[] bytes) throws Exception {
        // HexFormat.of() writes lowercase, which matches the [0-9a-f]{64} patterns above.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    private static JsonObject decode(String value) {
        // The textures property is Base64 of UTF-8 JSON.
        return JsonParser.parseString(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
