/*
 * Lets the user move and rescale HUD modules on a live preview. render draws every enabled module,
 * using posX/posY for the one being dragged and its stored anchor for the rest, then records the
 * module under the cursor in hovered and lays out the hint and command bar. A left click on
 * hovered starts a drag in selected. mouseDragged moves it, snapping through snapPosition, which
 * fills snapLines for render. mouseReleased turns the final spot into an anchor and offsets with
 * saveAnchor. Scroll and arrow keys edit hovered's config directly, and settings.save() is called
 * only in method_25419.
 */
package gg.pridatra.client.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * Full screen HUD layout editor. Modules are dragged with the mouse (snapping to screen
 * edges and other modules), scaled with the scroll wheel, and anchored by drop position so
 * they keep their place when the window resizes.
 */
public final class HudEditorScreen extends LinkParentScreen {

 private final MenuScreen parentScreen;
 private final PandaConfig settings = PandaConfig.getInstance();

 /**
  * Set by a left click on hovered and cleared on any mouse release; while set, render and
  * snapPosition use posX/posY for it instead of its stored anchor.
  */
 private Module selected;
 private Module hovered;
 /**
  * Distance from the box's top-left corner to the grab point, so the box keeps its place under the
  * cursor instead of jumping its corner to it.
  */
 private int dragOffsetX;
 private int dragOffsetY;
 private int posX;
 private int posY;
 /**
  * Entries are {axis, coordinate}: axis 0 is a vertical line at that x, 1 a horizontal line at
  * that y; rebuilt on every drag event and emptied on release.
  */
 private final List<int[]> snapLines = new ArrayList<>();

 /** Creates an editor that returns to {@code parent} when complete. */
 public HudEditorScreen(MenuScreen parent) {
  super("Edit HUD");
  this.parentScreen = parent;
 }

 @Override
 protected final void render(class_332 ctx, float delta) {
  // faint grid so the axis snapping is visible
  ctx.method_25294(0, 0, field_22789, field_22790, 0x40000000);
  ctx.method_25294(field_22789 / 2, 0, field_22789 / 2 + 1, field_22790, 0x18FFFFFF);
  ctx.method_25294(0, field_22790 / 2, field_22789, field_22790 / 2 + 1, 0x18FFFFFF);

  // Reset each frame; when boxes overlap, the last enabled module in list order under the cursor
  // wins, which is also the one drawn on top.
  hovered = null;
  for (Module module : ModuleManager.getModules()) {
   if (!module.isEnabled()) continue;
   int[] box = module == selected
    ? new int[] {posX, posY, module.boxWidth(field_22793), module.boxHeight(field_22793)}
    : ModuleManager.computeBox(module, field_22793, field_22789, field_22790);

   ModuleManager.renderModule(ctx, field_22793, module, box, true);

   boolean isHovered = DrawUtil.contains(super.mouseX, super.mouseY, box[0], box[1], box[2], box[3]);
   if (isHovered) hovered = module;
   int borderColor = module == selected ? 0xFF9B7BFF
    : isHovered ? 0xFFF3F3F6 : 0x60FFFFFF;
   // one pixel outline around the module box
   int outlineX = box[0] - 1;
   int outlineY = box[1] - 1;
   int outlineWidth = box[2] + 2;
   int outlineHeight = box[3] + 2;
   // The outline is one pixel larger on every side: a box at (10, 20) sized 30 by 8 gives strips
   // spanning x 9 to 41 and y 19 to 29, each strip one pixel thick.
   ctx.method_25294(outlineX, outlineY, outlineX + outlineWidth, outlineY + 1, borderColor);
   ctx.method_25294(outlineX, outlineY + outlineHeight - 1, outlineX + outlineWidth, outlineY + outlineHeight, borderColor);
   ctx.method_25294(outlineX, outlineY, outlineX + 1, outlineY + outlineHeight, borderColor);
   ctx.method_25294(outlineX + outlineWidth - 1, outlineY, outlineX + outlineWidth, outlineY + outlineHeight, borderColor);
  }

  // snap guides
  for (int[] guide : snapLines) {
   if (guide[0] == 0) ctx.method_25294(guide[1], 0, guide[1] + 1, field_22790, 0xFF9B7BFF);
   else ctx.method_25294(0, guide[1], field_22789, guide[1] + 1, 0xFF9B7BFF);
  }

  // hint line
  String hint = hovered != null
   ? hovered.title + "  " + String.format("%.2fx", hovered.getConfig().scale)
    + "  |  scroll to scale, right-click to reset"
   : "Drag modules to move. Hold Shift to disable snapping.";
  int hintWidth = field_22793.method_1727(hint) + 12;
  int hintX = (field_22789 - hintWidth) / 2;
  int hintY = field_22790 - 52;
  DrawUtil.drawBeveledBox(ctx, hintX, hintY, hintWidth, 16, 0xF2101114, 0xFF2A2B32);
  ctx.method_51433(field_22793, hint, hintX + 6, hintY + 4, 0xFFE4E4EA, false);

  // command bar
  int barY = field_22790 - 30;
  int centerX = field_22789 / 2;

  // Three 80 pixel buttons with 10 pixel gaps span 260 pixels, so starting 130 left of center
  // centers the row; on a 400 wide screen they start at 70, 160 and 250.
  int startX = centerX - 130;
  int buttonWidth = 80;
  DrawUtil.drawButton(ctx, field_22793, startX, barY, buttonWidth, 18, "Reset layout",
   isHovered(startX, barY, buttonWidth, 18), false);
  addClickArea(startX, barY, buttonWidth, 18, this::resetLayout);

  startX += buttonWidth + 10;
  String snappingLabel = settings.snapping ? "Snapping: on" : "Snapping: off";
  DrawUtil.drawButton(ctx, field_22793, startX, barY, buttonWidth, 18, snappingLabel,
   isHovered(startX, barY, buttonWidth, 18), false);
  addClickArea(startX, barY, buttonWidth, 18, () -> settings.snapping = !settings.snapping);

  startX += buttonWidth + 10;
  DrawUtil.drawButton(ctx, field_22793, startX, barY, buttonWidth, 18, "Done",
   isHovered(startX, barY, buttonWidth, 18), true);
  addClickArea(startX, barY, buttonWidth, 18, this::method_25419);
 }

 /**
  * Empties the stored per-module entries and re-runs ModuleManager.init on the same config;
  * nothing is saved until method_25419.
  */
 private void resetLayout() {
  settings.modules.clear();
  ModuleManager.init(settings);
 }

 @Override
 protected final boolean mouseClicked(double mx, double my, int button) {
  if (super.mouseClicked(mx, my, button)) return true;
  if (hovered == null) return false;
  if (button == 1) {
   hovered.getConfig().scale = 1.0f;
   return true;
  }
  if (button != 0) return false;
  // posX/posY start from the stored layout, so the drag begins exactly where the module sits.
  // Example: clicking (105, 42) on a box at (100, 40) gives offsets 5 and 2.
  int[] box = ModuleManager.computeBox(hovered, field_22793, field_22789, field_22790);
  selected = hovered;
  posX = box[0];
  posY = box[1];
  dragOffsetX = (int) mx - box[0];
  dragOffsetY = (int) my - box[1];
  return true;
 }

 @Override
 protected final boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
  if (selected == null) return super.mouseDragged(mx, my, button, dx, dy);

  int width = selected.boxWidth(field_22793);
  int height = selected.boxHeight(field_22793);
  int x = (int) mx - dragOffsetX;
  int y = (int) my - dragOffsetY;

  snapLines.clear();
  // Shift is read straight from GLFW for either side because this callback gets no modifier state;
  // holding it skips snapping for this event only.
  boolean shiftHeld = GLFW.glfwGetKey(field_22787.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
   || GLFW.glfwGetKey(field_22787.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
  boolean snappingActive = settings.snapping && !shiftHeld;
  if (snappingActive) {
   int[] snappedX = snapPosition(x, width, field_22789, true);
   int[] snappedY = snapPosition(y, height, field_22790, false);
   x = snappedX[0];
   y = snappedY[0];
  }
  // Clamping runs after snapping, so no snap can push the box off screen; a box wider than the
  // screen pins at 0 because max is applied last.
  posX = Math.max(0, Math.min(field_22789 - width, x));
  posY = Math.max(0, Math.min(field_22790 - height, y));
  return true;
 }

 /**
  * Snap along one axis: screen edges and center, plus edges and centers of every other enabled
  * module. Returns a one-element array with the snapped position and records a guide line when
  * it snaps.
  */
 private int[] snapPosition(int pos, int size, int screen, boolean horizontal) {
  List<Integer> targets = new ArrayList<>();
  targets.add(2);
  targets.add(screen / 2);
  targets.add(screen - 2);
  for (Module module : ModuleManager.getModules()) {
   if (module == selected || !module.isEnabled()) continue;
   int[] box = ModuleManager.computeBox(module, field_22793, field_22789, field_22790);
   int value = horizontal ? box[0] : box[1];
   int extent = horizontal ? box[2] : box[3];
   targets.add(value);
   targets.add(value + extent);
   targets.add(value + extent / 2);
  }
  // best starts at pos, so the box stays put when nothing is in range; a box edge must be within 4
  // pixels of a target, and on ties the first match keeps it because the test is strict.
  int best = pos;
  int bestDist = 5; // snap threshold
  int bestLine = -1;
  for (int target : targets) {
   // Example: screen 320 wide, box 100 wide at x 158; its edges sit at 158, 208 and 258, and 158
   // is 2 from the center target 160, so best becomes 160 and a guide goes at 160.
   for (int edge : new int[] {0, size / 2, size}) {
    int distance = Math.abs(pos + edge - target);
    if (distance < bestDist) {
     bestDist = distance;
     best = target - edge;
     bestLine = target;
    }
   }
  }
  if (bestLine >= 0) snapLines.add(new int[] {horizontal ? 0 : 1, bestLine});
  return new int[] {best};
 }

 @Override
 protected final boolean mouseReleased(double mx, double my, int button) {
  if (selected != null) {
   saveAnchor(selected, posX, posY);
   selected = null;
   snapLines.clear();
   return true;
  }
  return super.mouseReleased(mx, my, button);
 }

 /**
  * Stores the position as an anchor chosen by AnchorLayout plus offsets from that anchor's origin,
  * so origin plus offset gives back x and y.
  */
 private void saveAnchor(Module module, int x, int y) {
  PandaConfig.ModuleConfig conf = module.getConfig();
  int width = module.boxWidth(field_22793);
  int height = module.boxHeight(field_22793);
  conf.anchor = AnchorLayout.getAnchor(x, y, width, height, field_22789, field_22790);
  conf.offsetX = x - AnchorLayout.horizontalOffset(conf.anchor, field_22789, width);
  conf.offsetY = y - AnchorLayout.verticalOffset(conf.anchor, field_22790, height);
 }

 @Override
 protected final boolean mouseScrolled(double mx, double my, double amount) {
  if (hovered != null && amount != 0) {
   // The box is measured before the scale changes, so saveAnchor keeps the old top-left corner
   // while choosing the anchor against the new size.
   int[] box = ModuleManager.computeBox(hovered, field_22793, field_22789, field_22790);
   PandaConfig.ModuleConfig conf = hovered.getConfig();
   // Steps 0.05, rounds to the nearest twentieth to drop float drift, then clamps to 0.5 through
   // 2.5: 1.0 plus one step is 21 twentieths, 1.05, and 2.5 plus a step stays 2.5.
   conf.scale = Math.max(0.5f, Math.min(2.5f, Math.round((conf.scale + (amount > 0 ? 0.05f : -0.05f)) * 20f) / 20f));
   saveAnchor(hovered, box[0], box[1]);
   return true;
  }
  return super.mouseScrolled(mx, my, amount);
 }

 @Override
 protected final boolean keyPressed(int key, int modifiers) {
  // GLFW's arrow key codes run consecutively from RIGHT to UP, so this range holds exactly the
  // four arrows; nudges shift the stored offsets by one pixel without re-picking the anchor.
  if (hovered != null && key >= GLFW.GLFW_KEY_RIGHT && key <= GLFW.GLFW_KEY_UP) {
   PandaConfig.ModuleConfig conf = hovered.getConfig();
   switch (key) {
    case GLFW.GLFW_KEY_RIGHT -> conf.offsetX += 1;
    case GLFW.GLFW_KEY_LEFT -> conf.offsetX -= 1;
    case GLFW.GLFW_KEY_DOWN -> conf.offsetY += 1;
    case GLFW.GLFW_KEY_UP -> conf.offsetY -= 1;
    default -> {
    }
   }
   return true;
  }
  return super.keyPressed(key, modifiers);
 }

 @Override
 public final void method_25419() {
  settings.save();
  field_22787.method_1507(parentScreen);
 }
}
