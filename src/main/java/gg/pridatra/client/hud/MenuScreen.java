package gg.pridatra.client.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

import org.lwjgl.glfw.GLFW;

/**
 * The Panda menu: ModuleCatalog's entries by category with their switches, favourites and settings,
 * and the way to the HUD editor, the wardrobe and the linked mods' screens.
 */
public final class MenuScreen extends LinkParentScreen {

	/**
	 * Rows draw and take clicks in ROW_HEIGHT - 2, leaving a 2 px gap between them.
	 */
	private static final int ROW_HEIGHT = 28;

	private final class_437 parentScreen;
	private final PandaConfig config = PandaConfig.getInstance();
	/**
	 * Empty until the first init fills it.
	 */
	private List<ModuleEntry> entries = List.of();

	/** Null shows every category. */
	private ModuleEntry.Category category;
	private boolean favoritesOnly;
	/** The entry whose settings are shown, or null for the list. */
	private ModuleEntry opened;
	/** Index of the text field row taking typed text, or -1. */
	private int focusedField = -1;
	private String statusText;
	private float scroll;
	private int contentHeight;
	private int viewHeight;

	public MenuScreen(class_437 parent) {
		super("Panda Client");
		this.parentScreen = parent;
	}

	// Built on each init: the HUD editor's Reset layout makes new modules.
	@Override
	protected void method_25426() {
		// The old entries are gone after a rebuild, so the open one is found again by id. If its
		// id is gone too, the list shows instead.
		this.entries = ModuleCatalog.buildModules();
		if (this.opened != null) {
			String id = this.opened.id;
			this.opened = this.entries.stream().filter(entry -> entry.id.equals(id)).findFirst().orElse(null);
		}
	}

	@Override
	public void method_25419() {
		// Every way out saves, including Done and the close icon.
		this.config.save();
		this.field_22787.method_1507(this.parentScreen);
	}

	@Override
	protected void render(class_332 ctx, float delta) {
		// The background is drawn only in the menus. In a world the game shows through the dim
		// layer below.
		if (this.field_22787.field_1687 == null) {
			this.renderBackground(ctx, delta);
		}
		ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0060709);

		// The panel keeps 12 px margins and caps at 560 by 320. On a 427-wide screen it is 403
		// wide at x 12.
		int panelWidth = Math.min(this.field_22789 - 24, 560);
		int panelHeight = Math.min(this.field_22790 - 24, 320);
		int panelX = (this.field_22789 - panelWidth) / 2;
		int panelY = (this.field_22790 - panelHeight) / 2;
		int sideWidth = 112;
		// Right of the 112 px sidebar and its 1 px divider.
		int rightX = panelX + sideWidth + 1;
		int rightWidth = panelWidth - sideWidth - 2;

		DrawUtil.drawShadow(ctx, panelX, panelY, panelWidth, panelHeight);
		DrawUtil.drawRoundedBorder(ctx, panelX, panelY, panelWidth, panelHeight, 0xF2101114, 0xFF2A2B32);
		DrawUtil.drawRoundedRect(ctx, panelX + 1, panelY + 1, sideWidth, panelHeight - 2, 0xF20B0C0F);
		ctx.method_25294(rightX - 1, panelY + 1, rightX, panelY + panelHeight - 1, 0xFF2A2B32);

		this.renderSidebar(ctx, panelX, panelY, sideWidth, panelHeight);

		// title row: the open entry's name or the category, close on the right
		int titleY = panelY + 12;
		String title = this.opened != null ? this.opened.title
				: this.favoritesOnly ? "Favorites" : this.category == null ? "All modules" : this.category.label;
		int titleX = rightX + 12;
		if (this.opened != null) {
			DrawUtil.drawButton(ctx, this.field_22793, titleX, titleY - 4, 44, 16, "< Back", this.isHovered(titleX, titleY - 4, 44, 16), false);
			this.addClickArea(titleX, titleY - 4, 44, 16, this::closeSettings);
			titleX += 52;
		}
		int closeX = panelX + panelWidth - 22;
		// a failed link says so in place of the title until the next click
		ctx.method_51433(this.field_22793, this.field_22793.method_27523(this.statusText != null ? this.statusText : title, closeX - 40 - titleX),
				titleX, titleY, this.statusText != null ? 0xFFFF7B7B : 0xFFF3F3F6, false);
		boolean closeHovered = this.isHovered(closeX, titleY - 4, 14, 16);
		if (closeHovered) {
			DrawUtil.drawRoundedRect(ctx, closeX, titleY - 4, 14, 16, 0xFF25262C);
		}
		PixelIcons.drawRepeatIcon(ctx, closeX + 4, titleY, closeHovered ? 0xFFF3F3F6 : 0xFF85868F);
		this.addClickArea(closeX, titleY - 4, 14, 16, this::method_25419);
		if (this.opened != null) {
			int toggleX = closeX - 30;
			DrawUtil.drawToggle(ctx, toggleX, titleY - 2, this.opened.isEnabled() ? 1f : 0f);
			ModuleEntry entry = this.opened;
			this.addClickArea(toggleX, titleY - 2, 22, 12, () -> entry.setEnabled(!entry.isEnabled()));
		}
		ctx.method_25294(rightX, panelY + 30, panelX + panelWidth - 1, panelY + 31, 0xFF2A2B32);

		// content, scrolled and clipped
		int contentY = panelY + 31;
		// The view is what remains under the 31 px title row and above the 30 px footer.
		this.viewHeight = panelHeight - 31 - 30;
		// contentHeight comes from the last frame. With content 300 and view 259, scroll stays
		// within 0 to 41.
		this.scroll = Math.max(0, Math.min(Math.max(0, this.contentHeight - this.viewHeight), this.scroll));
		ctx.method_44379(rightX, contentY, panelX + panelWidth - 1, contentY + this.viewHeight);
		// 4 px of padding above the first row.
		int top = contentY + 4 - Math.round(this.scroll);
		int end = this.opened != null
				? this.renderSettings(ctx, rightX + 12, top, rightWidth - 24, contentY)
				: this.renderEntries(ctx, rightX + 6, top, rightWidth - 12, contentY);
		// Measured while drawing; the next frame's clamp uses it.
		this.contentHeight = end - top + 4;
		ctx.method_44380();

		// footer: the HUD editor, the wardrobe and Done
		int footerY = panelY + panelHeight - 30;
		ctx.method_25294(rightX, footerY, panelX + panelWidth - 1, footerY + 1, 0xFF2A2B32);
		this.footerButton(ctx, rightX + 12, footerY + 6, "Edit HUD", () -> this.field_22787.method_1507(new HudEditorScreen(this)));
		this.footerButton(ctx, rightX + 88, footerY + 6, "Wardrobe", () -> this.field_22787.method_1507(new SkinScreen(this)));
		int doneX = panelX + panelWidth - 12 - 70;
		DrawUtil.drawButton(ctx, this.field_22793, doneX, footerY + 6, 70, 18, "Done", this.isHovered(doneX, footerY + 6, 70, 18), true);
		this.addClickArea(doneX, footerY + 6, 70, 18, this::method_25419);
	}

	private void footerButton(class_332 ctx, int x, int y, String label, Runnable action) {
		DrawUtil.drawButton(ctx, this.field_22793, x, y, 70, 18, label, this.isHovered(x, y, 70, 18), false);
		this.addClickArea(x, y, 70, 18, action);
	}

	private void renderSidebar(class_332 ctx, int panelX, int panelY, int sideWidth, int panelHeight) {
		int x = panelX + 8;
		int width = sideWidth - 14;
		DrawUtil.drawPandaIcon(ctx, x + 2, panelY + 13, 0);
		ctx.method_51433(this.field_22793, "PANDA CLIENT", x + 12, panelY + 12, 0xFF9B7BFF, false);

		int y = panelY + 34;
		y = this.sideTab(ctx, x, y, width, "All", this.category == null && !this.favoritesOnly, () -> this.showCategory(null, false));
		y = this.sideTab(ctx, x, y, width, "Favorites", this.favoritesOnly, () -> this.showCategory(null, true));
		for (ModuleEntry.Category each : ModuleEntry.Category.values()) {
			y = this.sideTab(ctx, x, y, width, each.label, each == this.category && !this.favoritesOnly, () -> this.showCategory(each, false));
		}

		List<ModScreenLinks.ScreenLink> links = ModScreenLinks.getAvailableLinks();
		if (!links.isEmpty()) {
			y += 6;
			ctx.method_51433(this.field_22793, "LINKED MODS", x + 4, y, 0xFF4A4B53, false);
			y += 12;
		}
		for (ModScreenLinks.ScreenLink link : links) {
			// The sidebar does not scroll, so links that do not fit are left out.
			if (y + 18 > panelY + panelHeight - 4) break;
			// the label opens the mod's screen; the small icon its settings through Mod Menu
			this.sideButton(ctx, x, y, width - 18, link.label, () -> {
				// The message replaces the title until mouseClicked clears it on the next click.
				if (!ModScreenLinks.open(link, this)) this.statusText = "Could not open " + link.label + ".";
			});
			int iconX = x + width - 16;
			boolean hovered = this.isHovered(iconX, y, 16, 16);
			DrawUtil.drawBeveledBox(ctx, iconX, y, 16, 16, hovered ? 0xFF25262C : 0xFF18191D, 0xFF2A2B32);
			DrawUtil.drawSlidersIcon(ctx, iconX + 5, y + 4, 0);
			this.addClickArea(iconX, y, 16, 16, () -> {
				if (!ModScreenLinks.open(link.modId, this)) this.statusText = "No settings for " + link.label + ".";
			});
			y += 20;
		}
	}

	private int sideTab(class_332 ctx, int x, int y, int width, String label, boolean selected, Runnable action) {
		boolean hovered = this.isHovered(x, y, width, 14);
		if (selected || hovered) {
			DrawUtil.drawRoundedRect(ctx, x, y, width, 14, selected ? 0x304E3D8F : 0x18FFFFFF);
		}
		ctx.method_51433(this.field_22793, label, x + 6, y + 3, selected ? 0xFFF3F3F6 : hovered ? 0xFFE4E4EA : 0xFF85868F, false);
		this.addClickArea(x, y, width, 14, action);
		// Tabs are 14 px high with a 1 px gap.
		return y + 15;
	}

	private void sideButton(class_332 ctx, int x, int y, int width, String label, Runnable action) {
		DrawUtil.drawButton(ctx, this.field_22793, x, y, width, 16, this.field_22793.method_27523(label, width - 6), this.isHovered(x, y, width, 16), false);
		this.addClickArea(x, y, width, 16, action);
	}

	private void showCategory(ModuleEntry.Category next, boolean favorites) {
		this.category = next;
		this.favoritesOnly = favorites;
		this.closeSettings();
	}

	private void closeSettings() {
		this.opened = null;
		this.focusedField = -1;
		this.scroll = 0;
	}

	/** The entries shown for the chosen category, favourites first. */
	private List<ModuleEntry> visibleEntries() {
		List<ModuleEntry> shown = new ArrayList<>();
		// Two passes, favourites then the rest. Catalog order is kept within each.
		for (boolean favorite : new boolean[] {true, false}) {
			for (ModuleEntry entry : this.entries) {
				if (this.config.favorites.contains(entry.id) != favorite) continue;
				// Favourites view takes only the first pass; otherwise the category filter applies
				// to both passes.
				if (this.favoritesOnly ? favorite : this.category == null || entry.category == this.category) shown.add(entry);
			}
		}
		return shown;
	}

	private int renderEntries(class_332 ctx, int x, int y, int width, int clipTop) {
		List<ModuleEntry> shown = this.visibleEntries();
		if (shown.isEmpty()) {
			ctx.method_51433(this.field_22793, this.favoritesOnly ? "Click a heart to add a favorite." : "Nothing here.", x + 6, y + 8, 0xFF85868F, false);
			return y + 20;
		}
		for (ModuleEntry entry : shown) {
			// Rows out of view still advance y, so contentHeight and the rows below stay right.
			if (!this.inView(y, ROW_HEIGHT, clipTop, false)) {
				y += ROW_HEIGHT;
				continue;
			}
			// Only fully shown rows take clicks, so a click on the clipped strip at the top or
			// bottom does nothing.
			boolean visible = this.inView(y, ROW_HEIGHT, clipTop, true);
			boolean hovered = visible && this.isHovered(x, y, width, ROW_HEIGHT - 2);
			if (hovered) {
				DrawUtil.drawRoundedRect(ctx, x, y, width, ROW_HEIGHT - 2, 0x18FFFFFF);
			}
			boolean on = entry.isEnabled();
			ctx.method_51433(this.field_22793, entry.title, x + 8, y + 4, on ? 0xFFF3F3F6 : 0xFF85868F, false);
			String conflict = entry.conflict();
			String line = conflict == null ? entry.description : conflict + " provides this";
			ctx.method_51433(this.field_22793, this.field_22793.method_27523(line, width - 80), x + 8, y + 15,
					conflict == null ? 0xFF4A4B53 : 0xFFF2C46B, false);

			int toggleX = x + width - 30;
			DrawUtil.drawToggle(ctx, toggleX, y + 7, on ? 1f : 0f);
			int gearX = toggleX - 16;
			boolean hasSettings = !entry.settings().isEmpty();
			if (hasSettings) {
				DrawUtil.drawSlidersIcon(ctx, gearX, y + 9, 0);
			}
			int heartX = gearX - 16;
			boolean favorite = this.config.favorites.contains(entry.id);
			// A colour of 0 keeps a non-favourite heart invisible until the row is hovered.
			SkinScreen.drawHeartIcon(ctx, heartX, y + 9, favorite ? 0xFFFF7B7B : hovered ? 0xFF4A4B53 : 0x00000000);

			if (visible) {
				// the row opens the settings; the icons on it come after, so they win
				if (hasSettings) this.addClickArea(x, y, width, ROW_HEIGHT - 2, () -> this.openSettings(entry));
				if (hasSettings) this.addClickArea(gearX - 4, y + 5, 15, 16, () -> this.openSettings(entry));
				this.addClickArea(heartX - 4, y + 5, 16, 16, () -> this.toggleFavorite(entry));
				this.addClickArea(toggleX - 2, y + 5, 26, 16, () -> entry.setEnabled(!entry.isEnabled()));
			}
			y += ROW_HEIGHT;
		}
		return y;
	}

	private void openSettings(ModuleEntry entry) {
		this.opened = entry;
		this.focusedField = -1;
		this.scroll = 0;
	}

	private void toggleFavorite(ModuleEntry entry) {
		// remove reports false when the id was absent; only then is it added, so this flips the
		// favourite.
		if (!this.config.favorites.remove(entry.id)) this.config.favorites.add(entry.id);
	}

	private int renderSettings(class_332 ctx, int x, int y, int width, int clipTop) {
		ctx.method_51433(this.field_22793, this.field_22793.method_27523(this.opened.description, width), x, y + 2, 0xFF85868F, false);
		y += 16;
		if (this.opened.hudModule) {
			y = this.settingButton(ctx, x, y, width, clipTop, "Position", "Edit HUD", () -> this.field_22787.method_1507(new HudEditorScreen(this)));
		}
		List<SettingRow> rows = this.opened.settings();
		for (int i = 0; i < rows.size(); i++) {
			SettingRow row = rows.get(i);
			if (row instanceof SettingRow.Header header) {
				if (this.inView(y, 20, clipTop, false)) ctx.method_51433(this.field_22793, header.label().toUpperCase(), x, y + 8, 0xFF9B7BFF, false);
				y += 20;
			} else if (row instanceof SettingRow.Text text) {
				for (class_5481 line : this.field_22793.method_1728(class_5348.method_29430(text.label()), width)) {
					if (this.inView(y, 10, clipTop, false)) ctx.method_51430(this.field_22793, line, x, y + 2, 0xFF85868F, false);
					y += 10;
				}
				y += 4;
			} else if (row instanceof SettingRow.Button button) {
				y = this.settingButton(ctx, x, y, width, clipTop, button.label(), button.buttonLabel().get(), button.action());
			} else {
				if (this.inView(y, 22, clipTop, false)) {
					ctx.method_51433(this.field_22793, row.label(), x, y + 7, 0xFFE4E4EA, false);
					// The row index is what focusedField stores to find the text field again.
					this.renderControl(ctx, row, i, x + width, y, this.inView(y, 22, clipTop, true));
				}
				y += 22;
			}
		}
		return y;
	}

	/** Whether a row of height h at y shows in the scrolled view; fully, for rows that take clicks. */
	private boolean inView(int y, int h, int clipTop, boolean fully) {
		int clipBottom = clipTop + this.viewHeight;
		// Partial overlap is enough to draw; taking clicks needs the whole row inside.
		return fully ? y >= clipTop && y + h <= clipBottom : y + h > clipTop && y < clipBottom;
	}

	private int settingButton(class_332 ctx, int x, int y, int width, int clipTop, String label, String buttonLabel, Runnable action) {
		if (this.inView(y, 22, clipTop, false)) {
			ctx.method_51433(this.field_22793, label, x, y + 7, 0xFFE4E4EA, false);
			int buttonX = x + width - 90;
			DrawUtil.drawButton(ctx, this.field_22793, buttonX, y + 2, 90, 18, buttonLabel, this.isHovered(buttonX, y + 2, 90, 18), false);
			if (this.inView(y, 22, clipTop, true)) this.addClickArea(buttonX, y + 2, 90, 18, action);
		}
		return y + 22;
	}

	/** Draws the control of a toggle, slider, choice, colour or text field row, right-aligned at right. */
	private void renderControl(class_332 ctx, SettingRow row, int index, int right, int y, boolean clickable) {
		if (row instanceof SettingRow.Toggle toggle) {
			boolean on = toggle.get().getAsBoolean();
			DrawUtil.drawToggle(ctx, right - 22, y + 5, on ? 1f : 0f);
			if (clickable) this.addClickArea(right - 24, y + 3, 26, 16, () -> toggle.set().accept(!toggle.get().getAsBoolean()));
		} else if (row instanceof SettingRow.Slider slider) {
			int sliderX = right - 120;
			DrawUtil.drawSlider(ctx, sliderX, y + 6, 120, slider.fraction());
			String value = slider.format().apply(slider.get().get());
			ctx.method_51433(this.field_22793, value, sliderX - 8 - this.field_22793.method_1727(value), y + 7, 0xFF85868F, false);
			if (clickable) this.addSlider(sliderX, y + 4, 120, 14, fraction -> slider.set().accept(slider.valueAt(fraction)));
		} else if (row instanceof SettingRow.Choice choice) {
			String[] options = choice.options();
			// floorMod keeps a stored value outside the options in range. With three options, -1
			// shows as 2.
			int current = Math.floorMod(choice.get().get(), options.length);
			DrawUtil.drawButton(ctx, this.field_22793, right - 90, y + 2, 90, 18, "< " + options[current] + " >", this.isHovered(right - 90, y + 2, 90, 18), false);
			// Clicking steps to the next option and wraps from the last back to 0.
			if (clickable) this.addClickArea(right - 90, y + 2, 90, 18, () -> choice.set().accept((current + 1) % options.length));
		} else if (row instanceof SettingRow.Color color) {
			int current = color.get().get();
			int[] palette = DrawUtil.PALETTE;
			// Swatches are 10 px wide on a 12 px pitch, so the last one ends exactly at right.
			int swatchX = right - palette.length * 12 + 2;
			for (int colorValue : palette) {
				// A 1 px light frame marks the current colour. A colour outside the palette gets
				// no frame.
				if (colorValue == current) {
					ctx.method_25294(swatchX - 1, y + 5, swatchX + 11, y + 17, 0xFFF3F3F6);
				}
				ctx.method_25294(swatchX, y + 6, swatchX + 10, y + 16, colorValue);
				if (clickable) this.addClickArea(swatchX, y + 6, 10, 10, () -> color.set().accept(colorValue));
				swatchX += 12;
			}
		} else if (row instanceof SettingRow.TextField field) {
			boolean focused = this.focusedField == index;
			int boxX = right - 120;
			DrawUtil.drawRoundedBorder(ctx, boxX, y + 2, 120, 18, 0xFF18191D, focused ? 0xFF9B7BFF : 0xFF2A2B32);
			String text = field.get().get();
			// The cursor blinks: on for 500 ms, off for 500 ms.
			String shown = text + (focused && System.currentTimeMillis() / 500 % 2 == 0 ? "_" : "");
			ctx.method_51433(this.field_22793, this.field_22793.method_27523(shown, 110), boxX + 5, y + 7, 0xFFE4E4EA, false);
			if (clickable) this.addClickArea(boxX, y + 2, 120, 18, () -> this.focusedField = index);
		}
	}

	/** The text field row taking typed text, or null. */
	private SettingRow.TextField focusedField() {
		if (this.opened == null || this.focusedField < 0) return null;
		List<SettingRow> rows = this.opened.settings();
		// The index can outlive a change to the rows, so both range and type are checked.
		return this.focusedField < rows.size() && rows.get(this.focusedField) instanceof SettingRow.TextField field ? field : null;
	}

	@Override
	protected boolean mouseClicked(double mx, double my, int button) {
		// a click anywhere but on the field ends typing; the field's own area sets it again
		this.focusedField = -1;
		// Any click also clears a failed-link message.
		this.statusText = null;
		return super.mouseClicked(mx, my, button);
	}

	@Override
	protected boolean mouseScrolled(double mx, double my, double amount) {
		// 20 px per scroll step. render clamps the result.
		this.scroll -= (float) amount * 20;
		return true;
	}

	@Override
	protected boolean charTyped(String input) {
		SettingRow.TextField field = this.focusedField();
		if (field == null) return false;
		StringBuilder text = new StringBuilder(field.get().get());
		// Control characters and DEL are dropped. Input past maxLength is cut off.
		input.codePoints().filter(c -> c >= 32 && c != 127).forEach(c -> {
			if (text.length() < field.maxLength()) text.appendCodePoint(c);
		});
		field.set().accept(text.toString());
		return true;
	}

	@Override
	protected boolean keyPressed(int key, int modifiers) {
		SettingRow.TextField field = this.focusedField();
		if (field != null) {
			String text = field.get().get();
			if (key == GLFW.GLFW_KEY_BACKSPACE) {
				// Removes the last code point, so a surrogate pair goes as a whole.
				if (!text.isEmpty()) field.set().accept(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
				return true;
			}
			// Enter and Escape only end typing; Escape is consumed, so the screen stays open.
			if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_ESCAPE) {
				this.focusedField = -1;
				return true;
			}
		}
		// With no field focused, keys go to the screen as usual; while typing, this also passes on
		// every key but the three above.
		return super.keyPressed(key, modifiers);
	}
}
