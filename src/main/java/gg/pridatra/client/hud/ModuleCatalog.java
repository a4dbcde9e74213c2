/*
 * Builds the rows of the module menu as ModuleEntry objects. buildModules first adds one row per
 * module from ModuleManager, picking its category from categoryById and its settings from
 * appearanceSettings. It then appends fixed rows for built-in features whose getters and setters
 * read and write PandaConfig fields directly. Each row gets its settings as a supplier, so the
 * SettingRow list is built anew on each call and its Text rows show the state at that moment.
 * serverRulesSettings, discordSettings and recorderSettings supply the settings for three of those
 * built-in rows.
 */
package gg.pridatra.client.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;

/** Builds the entries of the module menu: one per HUD module plus the built-in features. */
public final class ModuleCatalog {

 /**
  * Any module id missing here falls back to the HUD category through getOrDefault in buildModules.
  */
 private static final Map<String, ModuleEntry.Category> categoryById = Map.of(
  "cps", ModuleEntry.Category.COMBAT,
  "sprint", ModuleEntry.Category.MECHANIC,
  "sneak", ModuleEntry.Category.MECHANIC,
  "reach", ModuleEntry.Category.COMBAT,
  "combo", ModuleEntry.Category.COMBAT,
  "items", ModuleEntry.Category.COMBAT,
  "armor", ModuleEntry.Category.COMBAT
  );

 /** Creates an entry for every HUD module, followed by the built-in feature entries. */
 public static List<ModuleEntry> buildModules() {
  List<ModuleEntry> rows = new ArrayList<>();

  for (Module module : ModuleManager.getModules()) {
   // Each row pairs a live enabled getter, a setter, the module's conflictWarning supplier and a
   // settings supplier; the last argument is true for these module rows and false for every
   // built-in row below.
   rows.add(new ModuleEntry(
    module.id,
    module.title,
    module.description,
    categoryById.getOrDefault(module.id, ModuleEntry.Category.HUD),
    module::isEnabled,
    on -> {
     // Turning on a module that has a conflict warning sets its conflictAcknowledged flag, while
     // turning it off leaves the flag as it is; refreshActive runs after every change either way.
     module.setEnabled(on);
     if (on && module.conflictWarning() != null) {
      module.getConfig().flags.put("conflictAcknowledged", Boolean.TRUE);
     }
     ModuleManager.refreshActive();
    },
    module::conflictWarning, () -> {
     // Only the module with id "spotify" gets a Player section, placed ahead of the usual
     // appearance rows.
     if (module.id.equals("spotify")) {
      List<SettingRow> settings = new ArrayList<>();
      settings.add(new SettingRow.Header("Player"));
      settings.add(new SettingRow.Button("Spotify",
       () -> (SpotifyAuth.isSignedIn() || SpotifyClient.isConnected()) ? "Open player" : "Connect",
       () -> {
        var mc = class_310.method_1551();
        mc.method_1507(new SpotifyScreen(mc.field_1755));
       }));
      // The text is picked when this list is built, so it reflects the connection state at that
      // moment.
      settings.add(new SettingRow.Text(SpotifyClient.isConnected()
       ? "Shows what Spotify is playing on this PC. Works with free accounts. Set keys under Options > Controls > Panda Client."
       : "Spotify has to be open on your PC or phone. Controls need Premium. Set keys under Options > Controls > Panda Client."));
      settings.addAll(appearanceSettings(module));
      return settings;
     }
     return appearanceSettings(module);
    }, true));
  }

  PandaConfig config = PandaConfig.getInstance();
  rows.add(new ModuleEntry(
   "zoom",
   "Zoom", "Hold C to zoom. Scroll while zoomed to adjust.",
   ModuleEntry.Category.VISUAL,
   () -> config.zoom.enabled && ModConflictChecker.getZoomProvider() == null, on -> config.zoom.enabled = on,
   ModConflictChecker::getZoomProvider,
   () -> {
    PandaConfig.ZoomConfig zoom = config.zoom;
    List<SettingRow> settings = new ArrayList<>();
    settings.add(new SettingRow.Slider("Zoom amount", 2f, 10f, 0.5f, () -> zoom.factor,
     v -> zoom.factor = v, v -> String.format("%.1fx", v)));
    // Stored as a fraction from 0 to 1 in steps of 0.05 and shown as a percent, so 0.35 displays
    // as 35%.
    settings.add(new SettingRow.Slider("Sensitivity reduction", 0f, 1f, 0.05f, () -> zoom.sensitivity,
     v -> zoom.sensitivity = v, v -> Math.round(v * 100) + "%"));
    settings.add(new SettingRow.Toggle("Smooth transition", () -> zoom.smooth, v -> zoom.smooth = v));
    settings.add(new SettingRow.Toggle("Scroll to adjust", () -> zoom.scrollToAdjust, v -> zoom.scrollToAdjust = v));
    settings.add(new SettingRow.Toggle("Cinematic camera while zoomed", () -> zoom.cinematic, v -> zoom.cinematic = v));
    settings.add(new SettingRow.Text("Change the key under Options > Controls > Panda Client."));
    return settings;
   }, false));

  rows.add(new ModuleEntry(
   "crosshair",
   "Crosshair", "Replace the vanilla crosshair with a custom shape and color.",
   ModuleEntry.Category.COMBAT,
   () -> config.crosshair.enabled && ModConflictChecker.getCrosshairProvider() == null, on -> config.crosshair.enabled = on,
   ModConflictChecker::getCrosshairProvider,
   () -> {
    PandaConfig.CrosshairConfig crosshair = config.crosshair;
    List<SettingRow> settings = new ArrayList<>();
    settings.add(new SettingRow.Choice("Style", CrosshairRenderer.CROSSHAIR_STYLES, () -> crosshair.style, v -> crosshair.style = v));
    // These crosshair sliders hold whole numbers: the slider value is rounded before it is stored,
    // and the rounded value is what gets displayed.
    settings.add(new SettingRow.Slider("Size", 1f, 12f, 1f, () -> (float) crosshair.size, v -> crosshair.size = Math.round(v), v -> Integer.toString(Math.round(v))));
    settings.add(new SettingRow.Slider("Gap", 0f, 8f, 1f, () -> (float) crosshair.gap, v -> crosshair.gap = Math.round(v), v -> Integer.toString(Math.round(v))));
    settings.add(new SettingRow.Slider("Thickness", 1f, 4f, 1f, () -> (float) crosshair.thickness, v -> crosshair.thickness = Math.round(v), v -> Integer.toString(Math.round(v))));
    settings.add(new SettingRow.Toggle("Outline", () -> crosshair.outline, v -> crosshair.outline = v));
    settings.add(new SettingRow.Toggle("Center dot", () -> crosshair.dot, v -> crosshair.dot = v));
    settings.add(new SettingRow.Toggle("Hide in third person", () -> crosshair.hideInThirdPerson, v -> crosshair.hideInThirdPerson = v));
    settings.add(new SettingRow.Color("Color", () -> crosshair.color, v -> crosshair.color = v));
    return settings;
   }, false));

  // scoreboard
  PandaConfig.ScoreboardConfig sb = config.scoreboard;
  // The scoreboard row's conflict supplier always returns null, as do the other built-in rows that
  // have no provider lookup.
  rows.add(new ModuleEntry(
   "scoreboard",
   "Scoreboard", "Make the sidebar scoreboard smaller or hide it completely.",
   ModuleEntry.Category.HUD,
   () -> sb.enabled, on -> sb.enabled = on, () -> null,
   () -> List.of(
    new SettingRow.Toggle("Show scoreboard", () -> sb.visible, v -> sb.visible = v),
    new SettingRow.Slider("Size", 0.3f, 1.0f, 0.05f, () -> sb.scale, v -> sb.scale = v, v -> Math.round(v * 100) + "%"),
    new SettingRow.Toggle("Hide red numbers", () -> sb.hideNumbers, v -> sb.hideNumbers = v)),
   false));

  // freelook
  PandaConfig.TweaksConfig tweaks = config.tweaks;
  rows.add(new ModuleEntry(
   "freelook",
   "Freelook", "Hold Left Alt to look around your character without changing where you move.",
   ModuleEntry.Category.MECHANIC,
   () -> tweaks.freelook, on -> tweaks.freelook = on, () -> null,
   () -> List.of(
    new SettingRow.Toggle("Hold to use", () -> tweaks.freelookHold, v -> tweaks.freelookHold = v),
    new SettingRow.Toggle("Invert vertical", () -> tweaks.freelookInvert, v -> tweaks.freelookInvert = v),
    new SettingRow.Text("Change the key under Options > Controls > Panda Client. Some servers do not allow freelook.")),
   false));

  // fullbright
  rows.add(new ModuleEntry(
   "fullbright",
   "Fullbright", "See clearly in caves and at night without changing your brightness setting.",
   ModuleEntry.Category.VISUAL,
   () -> tweaks.fullbright, on -> tweaks.fullbright = on, () -> null, List::of, false));

  // pet panda
  rows.add(new ModuleEntry(
   "pet",
   "Pet Panda", "A baby panda that follows you around. Only you can see him. Right click to pet him.",
   ModuleEntry.Category.VISUAL,
   () -> tweaks.pet, on -> tweaks.pet = on, () -> null,
   () -> List.of(
    new SettingRow.TextField("Name", 16, () -> tweaks.petName, v -> tweaks.petName = v),
    new SettingRow.Toggle("Cute noises", () -> tweaks.petNoises, v -> tweaks.petNoises = v),
    new SettingRow.Toggle("Nibbles on bamboo", () -> tweaks.petBamboo, v -> tweaks.petBamboo = v),
    new SettingRow.Text("Hold right click with an empty hand or a tool to keep petting him. Hold bamboo to get his attention.")),
   false));

  // inventory blur
  rows.add(new ModuleEntry(
   "invblur",
   "Inventory Blur", "Blurs the world behind your inventory, chests and other containers.",
   ModuleEntry.Category.VISUAL,
   () -> tweaks.inventoryBlur && ModConflictChecker.getBlurProvider() == null, on -> tweaks.inventoryBlur = on,
   ModConflictChecker::getBlurProvider,
   () -> List.of(
    new SettingRow.Slider("Strength", 1f, 10f, 1f, () -> (float) tweaks.inventoryBlurStrength,
     v -> tweaks.inventoryBlurStrength = Math.round(v), v -> Integer.toString(Math.round(v)))),
   false));

  // hurtcam
  rows.add(new ModuleEntry(
   "hurtcam",
   "No Hurt Cam", "Stops the camera from shaking when you take damage.",
   ModuleEntry.Category.VISUAL,
   () -> tweaks.noHurtCam, on -> tweaks.noHurtCam = on, () -> null, List::of, false));

  // title screen
  rows.add(new ModuleEntry(
   "titlescreen",
   "Panda Menu Screen", "Replaces the main menu with the Panda title screen.",
   ModuleEntry.Category.UTILITY,
   () -> tweaks.titleScreen, on -> tweaks.titleScreen = on, () -> null,
   () -> List.of(
    new SettingRow.Toggle("Panda button in pause menu", () -> tweaks.pauseButton, v -> tweaks.pauseButton = v)),
   false));

  // server rules
  rows.add(new ModuleEntry(
   "serverrules",
   "Server Rules", "Turns off features a server does not allow while you are connected, and tells you in chat.",
   ModuleEntry.Category.UTILITY,
   () -> tweaks.builtInServerRules || !config.serverRules.isEmpty(), on -> tweaks.builtInServerRules = on, () -> null,
   ModuleCatalog::serverRulesSettings, false));

  // discord status
  rows.add(new ModuleEntry(
   "discord",
   "Discord Status", "Shows Panda Client, your server or world and play time on your Discord profile.",
   ModuleEntry.Category.UTILITY,
   () -> tweaks.discord, on -> tweaks.discord = on, () -> null,
   ModuleCatalog::discordSettings, false));

  // frame recorder
  rows.add(new ModuleEntry(
   "recorder",
   "Frame Recorder", "Record every frame time to panda-bench/ for benchmarking.",
   ModuleEntry.Category.UTILITY,
   FrameRecorder::isRecording,
   on -> {
    // FrameRecorder.toggle flips the state, so it is called only when the requested state differs;
    // setting the current state again does nothing.
    if (on != FrameRecorder.isRecording()) FrameRecorder.toggle();
   },
   () -> null,
   ModuleCatalog::recorderSettings, false));

  return rows;
 }

 /**
  * Shared settings for HUD modules, backed by the module's own ModuleConfig; the scale range and
  * step match the clamp in the HUD editor.
  */
 private static List<SettingRow> appearanceSettings(Module module) {
  PandaConfig.ModuleConfig config = module.getConfig();
  List<SettingRow> rows = new ArrayList<>();
  rows.add(new SettingRow.Header("Appearance"));
  rows.add(new SettingRow.Slider("Scale", 0.5f, 2.5f, 0.05f,
   () -> config.scale, v -> config.scale = v, v -> String.format("%.2fx", v)));
  rows.add(new SettingRow.Toggle("Background", () -> config.background, v -> config.background = v));
  // The unsigned shift gives the alpha byte as 0 to 255; the rounded slider value is written back
  // with withAlpha. The label divides by 2.55, so 128 shows 50% and 255 shows 100%.
  rows.add(new SettingRow.Slider("Background opacity", 0f, 255f, 5f,
   () -> (float) (config.backgroundColor >>> 24),
   v -> config.backgroundColor = DrawUtil.withAlpha(config.backgroundColor, Math.round(v)),
   v -> Math.round(v / 2.55f) + "%"));
  rows.add(new SettingRow.Toggle("Text shadow", () -> config.shadow, v -> config.shadow = v));
  rows.add(new SettingRow.Color("Text color", () -> config.textColor, v -> config.textColor = v));
  rows.add(new SettingRow.Color("Accent color", () -> config.accentColor, v -> config.accentColor = v));
  // The Content header appears only when the module has options; each toggle reads its flag with
  // the option's default and writes into the flags map under option.key.
  if (!module.getOptions().isEmpty()) {
   rows.add(new SettingRow.Header("Content"));
   for (var option : module.getOptions()) {
    rows.add(new SettingRow.Toggle(option.label,
     () -> config.getFlag(option.key, option.defaultValue),
     v -> config.flags.put(option.key, v)));
   }
  }
  return rows;
 }

 private static List<SettingRow> serverRulesSettings() {
  PandaConfig config = PandaConfig.getInstance();
  List<SettingRow> rows = new ArrayList<>();
  rows.add(new SettingRow.Toggle("Use Panda's built-in rules",
   () -> config.tweaks.builtInServerRules, v -> config.tweaks.builtInServerRules = v));
  rows.add(new SettingRow.Header("Rules"));
  // One text row per host, listing that host's features separated by commas.
  ServerFeatures.getServerRules().forEach((host, features) ->
   rows.add(new SettingRow.Text(host + ": " + String.join(", ", features))));
  rows.add(new SettingRow.Header("This server"));
  String server = ServerFeatures.getCurrentServer();
  // Three cases: no current server, a server with nothing disabled, or a server with its disabled
  // features listed.
  rows.add(new SettingRow.Text(server == null ? "Not connected to a server."
   : ServerFeatures.getDisabledFeatures().isEmpty()
   ? server + ": everything allowed."
   : server + ": " + String.join(", ", ServerFeatures.getDisabledFeatures()) + " turned off."));
  rows.add(new SettingRow.Text("Add your own under serverRules in config/pandaclient.json, for example \"example.net\": [\"freelook\", \"zoom\"]."));
  return rows;
 }

 private static List<SettingRow> discordSettings() {
  List<SettingRow> rows = new ArrayList<>();
  PandaConfig config = PandaConfig.getInstance();
  rows.add(new SettingRow.Toggle("Show server address", () -> config.tweaks.discordServer, v -> config.tweaks.discordServer = v));
  // The status text is read once, when this list is built.
  rows.add(new SettingRow.Text(Camera.statusText()));
  return rows;
 }

 private static List<SettingRow> recorderSettings() {
  List<SettingRow> rows = new ArrayList<>();
  // The label supplier shows Stop while recording and Start otherwise; the button toggles
  // recording either way.
  rows.add(new SettingRow.Button("Recording",
   () -> FrameRecorder.isRecording() ? "Stop" : "Start",
   FrameRecorder::toggle));
  rows.add(new SettingRow.Text("Saves one frame time per row (nanoseconds) to panda-bench/ in the instance folder."));
  rows.add(new SettingRow.Text("The launcher's benchmark tool reads these files directly."));
  return rows;
 }
}
