/*
 * Implements a wardrobe screen where the player keeps a library of saved skin PNGs, picks a
 * Classic or Slim model, equips capes the account owns and chooses cosmetics, all previewed on a
 * front and back doll. Account changes go through SkinFetcher futures whose callbacks are handed
 * to field_22787.execute and then end in either showError or refreshLocalSkin; the latter clears
 * working, reapplies the returned profile and patches the locally held game profile and tab-list
 * textures. Each render pass recomputes the layout, clears hoverCapeUrl, draws the active tab's
 * grid (which registers click areas and may set hoverCapeUrl), then draws the sidebar doll that
 * reads it. The working, loading and status fields, the profile and the static rate-limit deadline
 * together gate every account change through isBusy. activeTab, lastProfile and rateLimitUntil are
 * static, so they carry over to the next instance of the screen.
 */
package gg.pridatra.client.hud;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.authlib.yggdrasil.ProfileResult;

import gg.pridatra.client.PandaClient;
import gg.pridatra.client.hud.SkinFetcher.Cape;
import gg.pridatra.client.hud.SkinFetcher.Profile;
import gg.pridatra.client.hud.SkinFetcher.SkinTexture;
import gg.pridatra.client.hud.SkinFetcher.Status;
import gg.pridatra.client.mixin.MinecraftClientAccessor;
import gg.pridatra.client.mixin.PlayerListEntryAccessor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Wardrobe screen: saved skins, the capes the account owns and the Panda cosmetics.
 */
public final class SkinScreen extends FilePickerScreen {

	/**
	 * Screen shown again by method_25419 when this one closes.
	 */
	private final LinkParentScreen parentScreen;
	private final SkinLibrary library = SkinLibrary.getInstance();
	/**
	 * Eased 0..1 values keyed by strings such as "h:" plus an id; a key is added for each distinct
	 * card or control and is never removed.
	 */
	private final Map<String, Float> hoverAnimations = new HashMap<>();

	/**
	 * Null until a profile has been applied, either from lastProfile in the constructor or from
	 * loadProfile; most actions and the capes tab require it.
	 */
	private Profile profile;

	/** The saved skin picked to wear, or null to keep the account's own skin. */
	private SkinLibrary.SkinEntry selectedEntry;
	/**
	 * Model chosen in the Classic/Slim control; needsApply compares it with the account's own
	 * model, and only the primary action sends it.
	 */
	private boolean selectedSlim;
	/** The cape slot under the cursor this frame, previewed on the doll. */
	private String hoverCapeUrl;

	/**
	 * Set while loadProfile is pending so a second call of method_25426 does not start another
	 * request; also drives the footer beads and the "Loading..." caption.
	 */
	private boolean loading;
	/**
	 * Set while an account change is in flight; showError and refreshLocalSkin are where it is
	 * cleared.
	 */
	private boolean working;
	/**
	 * Set while the file dialog thread runs so only one dialog opens at a time.
	 */
	private boolean picking;
	/** Which of the screen's sections fills the right pane. */
	private static int activeTab;
	/**
	 * A null text hides the status, and the footer then shows only the hint; grey 0xFF85868F marks
	 * an in-progress message that a finished profile load may clear.
	 */
	private String statusText;
	private int statusColor = 0xFF85868F;
	/**
	 * Classification of the last problem; OFFLINE, NO_PROFILE and AUTH switch the sidebar to the
	 * Accounts button, and applyProfile resets it to null.
	 */
	private Status status;
	/**
	 * Drawn offset; each frame it moves 40% of the remaining distance to scrollTarget, so a jump
	 * from 0 to 100 reads 40, 64, 78.4 and so on.
	 */
	private float scrollOffset;
	/**
	 * Wheel-driven target, clamped by clampScroll to the range 0 to contentHeight minus
	 * viewHeight.
	 */
	private float scrollTarget;
	/**
	 * Set by whichever tab renderer ran last; 0 means nothing scrolls and no scrollbar is drawn.
	 */
	private int contentHeight;
	private int viewHeight;
	/**
	 * Start time of the 160 ms open fade and slide.
	 */
	private long openedAt;
	/**
	 * Panel geometry is recomputed at the top of every render and then read by the tab renderers
	 * and scrollbar later in the same frame.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int sideWidth;
	private int rightX;
	private int rightWidth;

	/** Survives across opens of the screen so it draws immediately. */
	private static Profile lastProfile;

	/**
	 * Starting from the cached lastProfile lets the doll and grids draw before a fresh profile
	 * arrives.
	 */
	public SkinScreen(LinkParentScreen parent) {
		super("Skins");
		this.parentScreen = parent;
		this.profile = lastProfile;
	}

	/**
	 * Runs each time the screen is initialised: it reapplies any cached profile, stops at OFFLINE
	 * for non-Microsoft accounts, and otherwise starts one profile load unless one is already
	 * pending.
	 */
	@Override
	protected void method_25426() {
		// Resetting the start time replays the open animation on every init.
		this.openedAt = System.currentTimeMillis();
		// Reapplying the cached profile also retries importing the account's skin into the
		// library.
		if (this.profile != null) {
			this.applyProfile(this.profile);
		}
		// Status OFFLINE makes isBusy true, so every account action stays disabled while this
		// message shows.
		if (!SkinFetcher.isMicrosoftAccount()) {
			this.status = Status.OFFLINE;
			this.setStatus("Skins need a Microsoft account. You're playing offline.", 0xFFF2C46B);
			return;
		}
		// A pending load from an earlier init is left to finish rather than duplicated.
		if (this.loading) {
			return;
		}
		this.loading = true;
		// An existing message, such as an earlier error or success text, is kept instead of being
		// overwritten by the loading text.
		if (this.statusText == null) {
			this.setStatus("Loading your profile...", 0xFF85868F);
		}
		// State changes run inside field_22787.execute, the same hand-off every other future
		// callback in this screen uses.
		SkinFetcher.loadProfile().whenComplete((profile, error) -> this.field_22787.execute(() -> {
			this.loading = false;
			if (error != null) {
				this.showError(error);
				return;
			}
			this.applyProfile(profile);
			// Only a still-grey loading message is cleared; an error or success message keeps its
			// colour and stays, as does the message of an operation that is still working.
			if (!this.working && this.statusColor == 0xFF85868F) {
				this.statusText = null;
			}
		}));
	}

	@Override
	public void method_25419() {
		// Closing returns to the parent screen rather than to no screen.
		this.field_22787.method_1507(this.parentScreen);
	}

	/**
	 * Stores the profile both here and in the static cache, clears any status, follows the
	 * account's model while no saved skin is selected, then imports the account's skin into the
	 * library when it is remote and not yet saved.
	 */
	private void applyProfile(Profile profile) {
		lastProfile = profile;
		this.profile = profile;
		this.status = null;

		SkinTexture skin = profile.skin();
		// Follow the account's model unless a saved skin is selected.
		if (this.selectedEntry == null) {
			// Example: with no entry selected and an account skin marked slim, the Slim segment
			// lights up; with no skin at all it falls back to Classic.
			this.selectedSlim = skin != null && skin.slim;
		}

		// Add the skin that's already on the account, unless the library already has it.
		if (skin == null || skin.local || skin.url == null || this.library.find(skin.url) != null) {
			// Nothing to import when there is no skin, the skin is local, it has no URL, or the
			// library already holds an entry for that URL.
			return;
		}

		// Copies taken now, so the callback stores the values of this profile even if another
		// profile is applied before the download finishes.
		final var url = skin.url;
		final var slim = skin.slim;
		final var name = profile.name;

		SkinFetcher.fetch(url).whenComplete((png, error) -> this.field_22787.execute(() -> {
			// The library is checked again because an earlier fetch of the same URL may have added
			// it meanwhile; a failed download or an invalid PNG is dropped silently.
			if (error != null || SkinImages.validateSkinPng(png) != null || this.library.find(url) != null) {
				return;
			}

			try {
				// Passing the URL as the remote key marks the new entry as the worn skin and stops
				// later imports of the same URL.
				this.library.add(png, name, slim, url);

			} catch (IllegalStateException ignored) {
				// Skipped when the library refuses it; the current skin still renders.
			}
		}));
	}

	/**
	 * Only stores the text and colour; the footer reads them on the next render.
	 */
	private void setStatus(String message, int color) {
		this.statusText = message;
		this.statusColor = color;
	}

	/**
	 * Turns a failed future into a status and message via classifyError, clears working, and for
	 * RATE stores a deadline retryAfter seconds ahead, so retryAfter 30 blocks actions for 30000
	 * ms. RATE and OFFLINE show amber, everything else red.
	 */
	private void showError(Throwable error) {
		final var info = SkinFetcher.classifyError(error);
		this.working = false;
		this.status = info.status;
		if (info.status == Status.RATE) {
			rateLimitUntil = System.currentTimeMillis() + (info.retryAfter * 1000L);
		}
		this.setStatus(info.getMessage(), info.status == Status.RATE || info.status == Status.OFFLINE ? 0xFFF2C46B : 0xFFFF7B7B);
	}

	/** Success path for every operation that changes what's worn. */
	private void refreshLocalSkin(Profile profile, String message) {
		// working is cleared before applyProfile so isBusy reflects the finished operation
		// straight away.
		this.working = false;
		this.applyProfile(profile);

		// Feed the freshly signed profile back through the client so the own player
		// renders the new skin at once.
		try {
			// When method_44717 returns null, no local profile or tab entry is patched, and only
			// the status message changes.
			final var id = this.field_22787.method_1548().method_44717();
			if (id != null) {
				final var name = this.field_22787.method_1548().method_1676();
				// A single "textures" property built by SkinFetcher from the returned profile
				// becomes the property map of the replacement GameProfile.
				final var property = new Property("textures", SkinFetcher.buildTexturesJson(id, name, profile));
				final var refreshed = new GameProfile(id, name, new PropertyMap(ImmutableMultimap.of("textures", property)));
				((MinecraftClientAccessor) this.field_22787)
						.panda$setGameProfileFuture(CompletableFuture.completedFuture(new ProfileResult(refreshed)));

				// The tab list keeps its own copy of the textures; patch that too.
				final var connection = this.field_22787.method_1562();
				// Either a missing connection or no entry for this id skips the tab-list patch.
				final var entry = connection == null ? null : connection.method_2871(id);
				// The accessor builds the textures from the refreshed profile and writes them onto
				// the entry.
				if (entry != null) {
					((PlayerListEntryAccessor) entry).panda$setTextures(PlayerListEntryAccessor.panda$textures(refreshed));
				}
			}

		} catch (RuntimeException error) {
			// A failure here is only logged; the success message below is still set.
			PandaClient.LOGGER.warn("Could not refresh the local skin", error);
		}

		// The rejoin note is appended only when field_1687 is set and method_1542 returns false.
		this.setStatus(message + (this.field_22787.field_1687 != null && !this.field_22787.method_1542() ? " Others see it after you rejoin." : ""), 0xFF5FE3A1);
	}

	/**
	 * Epoch milliseconds until which rate-limited actions are refused; 0 means no limit, and being
	 * static it outlives the screen.
	 */
	private static long rateLimitUntil;

	/**
	 * Rounds the remaining time up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, 1
	 * ms gives 1, and any past deadline clamps to 0.
	 */
	private int rateLimitRemaining() {
		return (int) Math.max(0, (rateLimitUntil - System.currentTimeMillis() + 999) / 1000);
	}

	/** True while no account change may be sent. */
	private boolean isBusy() {
		// A missing profile blocks actions too, as do a running operation, OFFLINE or NO_PROFILE,
		// and any remaining rate-limit time.
		return this.working || this.status == Status.OFFLINE || this.status == Status.NO_PROFILE
				|| this.profile == null || this.rateLimitRemaining() > 0;
	}

	private boolean isProfileSlim() {
		var skin = this.profile == null ? null : this.profile.skin();
		return skin != null && skin.slim;
	}

	private String profileSkinUrl() {
		var skin = this.profile == null ? null : this.profile.skin();
		return skin == null ? null : skin.url;
	}

	/** Whether the selection differs from what the account wears. */
	private boolean needsApply() {
		// Without a profile there is nothing to compare against.
		if (this.profile == null) {
			return false;
		}
		if (this.selectedEntry == null) {
			// With no saved skin selected, only a model change counts as a difference.
			return this.selectedSlim != this.isProfileSlim();
		}

		// An entry that was never uploaded has no remote URL and always needs applying; otherwise
		// a different URL or model does.
		return this.selectedEntry.remote == null
				|| !this.selectedEntry.remote.equals(this.profileSkinUrl())
				|| this.selectedSlim != this.isProfileSlim();
	}

	private void runPrimaryAction() {
		// Checked again on click because the click area was registered during an earlier render,
		// when the state may have differed.
		if (this.isBusy() || !this.needsApply()) {
			return;
		}

		// No saved skin selected: just switch the wear style and leave the skin itself alone.
		if (this.selectedEntry == null) {
			// A model switch re-equips the account's current URL with the new model; without a URL
			// there is nothing to switch.
			final var current = this.profileSkinUrl();
			if (current == null) {
				return;
			}

			this.working = true;
			this.setStatus("Switching model...", 0xFF85868F);

			SkinFetcher.equipSkinUrl(current, this.selectedSlim).whenComplete((profile, error) -> this.field_22787.execute(() -> {
				if (error != null) {
					this.showError(error);
					return;
				}
				this.refreshLocalSkin(profile, "Model switched to " + (this.selectedSlim ? "Slim." : "Classic."));
			}));
			return;
		}

		final var entry = this.selectedEntry;

		// The saved file is re-read and validated before every upload, and a problem stops the
		// upload and shows as an IMAGE error.
		final var png = this.library.readBytes(entry);
		final var problem = SkinImages.validateSkinPng(png);
		if (problem != null) {
			this.status = Status.IMAGE;
			this.setStatus(problem, 0xFFFF7B7B);
			return;
		}

		this.working = true;
		// Captured so that a model click during the upload does not change what gets recorded on
		// the entry.
		final var slim = this.selectedSlim;
		this.setStatus("Uploading " + entry.name + "...", 0xFF85868F);

		SkinFetcher.uploadSkin(png, slim).whenComplete((profile, error) -> this.field_22787.execute(() -> {
			if (error != null) {
				this.showError(error);
				return;
			}
			// Recording the model and the URL the account now holds makes needsApply false for
			// this entry and puts the worn marker on its card; save persists both.
			entry.slim = slim;
			entry.remote = profile.skin() == null ? null : profile.skin().url;
			this.library.save();
			this.refreshLocalSkin(profile, "Now wearing " + entry.name + ".");
		}));
	}

	/**
	 * Sends a reset unless busy, then clears the selection on success so the preview and model
	 * follow the account again.
	 */
	private void resetSkin() {
		if (this.isBusy()) {
			return;
		}
		this.working = true;
		this.setStatus("Resetting skin...", 0xFF85868F);

		SkinFetcher.resetSkin().whenComplete((profile, error) -> this.field_22787.execute(() -> {
			if (error != null) {
				this.showError(error);
				return;
			}
			this.selectedEntry = null;
			this.refreshLocalSkin(profile, "Skin reset to the default.");
		}));
	}

	/**
	 * Selecting null falls back to the account's model; any selection also switches to the Skins
	 * tab.
	 */
	private void selectEntry(SkinLibrary.SkinEntry entry) {
		this.selectedEntry = entry;
		this.selectedSlim = entry == null ? this.isProfileSlim() : entry.slim;
		// Selecting a skin returns to the Skins tab.
		activeTab = 0;
	}

	// ---- adding skins ----------------------------------------------------------------------

	private void pickSkinFile() {
		// A second click while the dialog is open does nothing.
		if (this.picking) {
			return;
		}
		this.picking = true;

		// The dialog runs on its own daemon thread, so the wait for the user's choice does not
		// hold up the screen and an open dialog does not keep the JVM alive; the result comes back
		// through field_22787.execute.
		Thread dialog = new Thread(() -> {
			String chosen = null;
			// The pattern pointer and strings are allocated on the LWJGL memory stack and freed
			// when this block ends.
			try (var stack = MemoryStack.stackPush()) {
				// One pattern filter; flip sets the buffer's limit so exactly that one entry is
				// read.
				var patterns = stack.mallocPointer(1);
				patterns.put(stack.UTF8("*.png"));
				patterns.flip();
				var downloads = Path.of(System.getProperty("user.home"), "Downloads");
				// Starts in the user's Downloads folder with a trailing separator when it exists,
				// otherwise passes an empty default.
				var defaultPath = Files.isDirectory(downloads) ? downloads + File.separator : "";
				chosen = TinyFileDialogs.tinyfd_openFileDialog("Choose a Minecraft skin", defaultPath, patterns, "PNG skins", false);
			} catch (Throwable e) {
				// Any failure only logs and leaves chosen null, and picking is still cleared
				// below.
				PandaClient.LOGGER.warn("File picker failed", e);
			}

			final var picked = chosen;
			this.field_22787.execute(() -> {
				this.picking = false;
				// A null or blank result is treated as a cancelled dialog.
				if (picked != null && !picked.isBlank()) {
					this.addSkinFiles(List.of(Path.of(picked)));
				}
			});
		}, "panda-skin-picker");
		dialog.setDaemon(true);
		dialog.start();
	}

	/**
	 * Files dropped onto the screen take the same path as files chosen in the dialog.
	 */
	@Override
	protected void handleFiles(List<Path> files) {
		this.addSkinFiles(files);
	}

	/**
	 * Imports each file after checks on extension, a 1 MiB size cap and SkinImages validation,
	 * keeping only the last problem. A refusal from the library stops the loop. Example: three
	 * files where the second is a JPEG give added = 2, no error shown, and "Added 2 skins."
	 */
	private void addSkinFiles(List<Path> files) {
		SkinLibrary.SkinEntry lastAdded = null;
		String problem = null;
		var added = 0;

		for (var file : files) {
			// The extension is compared in lower case with Locale.ROOT, so "SKIN.PNG" passes under
			// any default locale.
			if (!file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png")) {
				problem = "Skins must be PNG files.";
				continue;
			}

			final byte[] png;
			try {
				// Files over 1048576 bytes are not read at all; the null marks them as too large.
				png = Files.size(file) > 1048576L ? null : Files.readAllBytes(file);
			} catch (IOException e) {
				problem = "Couldn't read " + file.getFileName() + ".";
				continue;
			}

			var error = png == null ? "That PNG is too large to be a skin." : SkinImages.validateSkinPng(png);
			if (error != null) {
				problem = error;
				continue;
			}

			try {
				// The model is guessed from the arm pixels, and the null remote marks the entry as
				// not yet uploaded.
				lastAdded = this.library.add(png, file.getFileName().toString(), isSlimSkin(png), null);
				added++;

			} catch (IllegalStateException e) {
				problem = e.getMessage();
				// The library refused this add, so the remaining files are skipped.
				break;
			}
		}

		// The last file added becomes the selection and the grid scrolls back to the top.
		if (lastAdded != null) {
			this.selectEntry(lastAdded);
			this.scrollTarget = 0;
		}
		// An error is shown only when nothing at all was added; a partial success hides the
		// problems.
		if (problem != null && added == 0) {
			this.status = Status.IMAGE;
			this.setStatus(problem, 0xFFFF7B7B);
			return;
		}

		if (lastAdded != null) {
			// A previous IMAGE error is cleared now that a file went in.
			if (this.status == Status.IMAGE) {
				this.status = null;
			}
			this.setStatus(added > 1 ? "Added " + added + " skins." : "Added " + lastAdded.name + ". Press Wear skin to use it.", 0xFFE4E4EA);
		}
	}

	/** True for a 64x64 skin whose right arm leaves these two columns transparent, as slim arms do. */
	private static boolean isSlimSkin(byte[] png) {
		// Images shorter than 64 rows have no separate arm area here and count as wide.
		var image = SkinImages.decodePng(png);
		if (image == null || image.getHeight() < 64) {
			return false;
		}

		for (int y = 20; y < 32; y++) {
			// The alpha byte comes from >>> 24; any nonzero alpha in columns 54 or 55 across rows
			// 20 to 31 means a wide arm.
			if ((image.getRGB(54, y) >>> 24) != 0 || (image.getRGB(55, y) >>> 24) != 0) {
				return false;
			}
		}
		return true;
	}

	// ---- layout ----------------------------------------------------------------------------

	@Override
	protected void render(class_332 ctx, float delta) {
		// open transition: fade in + subtle slide
		var progress = Math.min(1f, (System.currentTimeMillis() - this.openedAt) / 160f);
		// Cubic ease-out of the 160 ms progress, so at 80 ms a linear 0.5 becomes 1 - 0.5^3 =
		// 0.875.
		progress = 1f - (1f - progress) * (1f - progress) * (1f - progress);

		if (this.field_22787.field_1687 == null) {
			this.renderBackground(ctx, delta); // no world behind the screen
		}

		// The overlay alpha grows from 0 to 176 with the eased progress.
		ctx.method_25294(0, 0, this.field_22789, this.field_22790, DrawUtil.withAlpha(0xB0060709, Math.round(176 * progress)));

		// ---- panel rect ----
		this.panelWidth = Math.min(this.field_22789 - 24, 580);
		// The panel is at most 580 by 330 and keeps at least a 12 px margin on each side.
		this.panelHeight = Math.min(this.field_22790 - 24, 330);
		this.panelX = (this.field_22789 - this.panelWidth) / 2;
		this.panelY = (this.field_22790 - this.panelHeight) / 2;
		// At progress 0 the panel sits 10 px lower and settles as progress reaches 1.
		this.panelY += Math.round((1 - progress) * 10); // slide from below by ~10px

		// Narrower sidebar below 480 wide.
		this.sideWidth = this.panelWidth >= 480 ? 168 : 140;
		// Everything right of the sidebar belongs to the tab content.
		this.rightX = this.panelX + this.sideWidth;
		this.rightWidth = this.panelWidth - this.sideWidth;

		// Cleared here, repopulated while the right pane draws, read by the doll when it does.
		this.hoverCapeUrl = null;

		// ---- frame ----
		DrawUtil.drawShadow(ctx, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		DrawUtil.drawRoundedBorder(ctx, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0xF2101114, 0xFF2A2B32);
		// left sidebar panel
		DrawUtil.drawRoundedRect(ctx, this.panelX + 1, this.panelY + 1, this.sideWidth, this.panelHeight - 2, 0xF20B0C0F);
		// sidebar divider line
		ctx.method_25294(this.rightX, this.panelY + 1, this.rightX + 1, this.panelY + this.panelHeight - 1, 0xFF2A2B32);

		// ---- right: title row (tabs left, x close right) ----
		int rightPad = 12;
		// The tabs, close button and per-tab controls all share this baseline, 12 px below the
		// panel top.
		int titleY = this.panelY + 12;
		// Which section is on screen, as a row of tabs.
		var tabX = this.rightX + rightPad;
		for (int tab = 0; tab < TAB_NAMES.length; tab++) {
			var selected = tab == activeTab;
			var label = TAB_NAMES[tab];
			// The tab width is the text width times 1.25, matching the scale applied while the
			// label draws.
			var tabW = Math.round(this.field_22793.method_1727(label) * 1.25f);
			final int tabPad = 2;

			var tabHovered = this.isHovered(tabX - tabPad, titleY - tabPad, tabW + tabPad * 2, 16);
			// The push and pop confine the 1.25 scale and translation to this one label.
			RenderHelper.pushMatrix(ctx);
			RenderHelper.translate(ctx, tabX, titleY + 2);
			RenderHelper.scale(ctx, 1.25f, 1.25f);
			ctx.method_51433(this.field_22793, label, 0, 0, selected ? 0xFFF3F3F6 : tabHovered ? 0xFFE4E4EA : 0xFF4A4B53, false);
			RenderHelper.popMatrix(ctx);

			if (selected) {
				ctx.method_25294(tabX, titleY + 16, tabX + tabW, titleY + 17, 0xFF9B7BFF);
			}

			var index = tab;
			// Click areas are registered anew each frame; switching tabs resets both the scroll
			// target and offset so the new tab starts at the top without easing.
			this.addClickArea(tabX - tabPad, titleY - tabPad, tabW + tabPad * 2, 18, () -> {
				activeTab = index;
				this.scrollTarget = 0;
				this.scrollOffset = 0;
			});

			// Each tab starts 14 px after the previous one ends.
			tabX += tabW + 14;
		}

		// x close button, top right
		var closeX = this.panelX + this.panelWidth - 10 - 12;
		var closeHovered = this.isHovered(closeX, titleY, 14, 16);
		if (closeHovered) {
			DrawUtil.drawRoundedRect(ctx, closeX, titleY, 14, 16, 0xFF25262C);
		}
		ctx.method_51433(this.field_22793, "x", closeX + 4, titleY + 4, closeHovered ? 0xFFF3F3F6 : 0xFF85868F, false);
		this.addClickArea(closeX, titleY, 14, 16, () -> this.method_25419());
		// On the Cosmetics tab a Show toggle controls whether worn cosmetics draw on the doll; the
		// config is loaded on every frame.
		if (activeTab == 2) {
			// Toggles whether the Panda cosmetics are drawn.
			final var config = CosmeticsConfig.load();
			final int toggleX = closeX - 30;
			// The toggle knob eases through animateHover under the key "show", using the config
			// value instead of a hover state.
			DrawUtil.drawToggle(ctx, toggleX, titleY + 2, this.animateHover("show", config.visible));
			ctx.method_51433(this.field_22793, "Show", toggleX - 6 - this.field_22793.method_1727("Show"), titleY + 4, 0xFF85868F, false);
			// The clickable area starts 8 px left of the label and spans the label plus 34 px,
			// covering both the text and the toggle.
			this.addClickArea(toggleX - 8 - this.field_22793.method_1727("Show"), titleY, this.field_22793.method_1727("Show") + 34, 16, () -> {
				config.visible = !config.visible;
				config.save();
			});
		} else if (activeTab == 0) {
			// Add skin sits just left of the close button, with the library count to its left.
			var label = this.picking ? "Choosing..." : "Add skin";
			// The button width follows its label, so it grows while the dialog shows
			// "Choosing...".
			var buttonW = this.field_22793.method_1727(label) + 18;
			var buttonX = closeX - 6 - buttonW;
			DrawUtil.drawButton(ctx, this.field_22793, buttonX, titleY, buttonW, 16, label, this.isHovered(buttonX, titleY, buttonW, 16), false);
			this.addClickArea(buttonX, titleY, buttonW, 16, this::pickSkinFile);

			// Shown as the count of saved entries over MAX_SKINS, for example "3/" followed by
			// that constant.
			var count = this.library.entries.size() + "/" + SkinLibrary.MAX_SKINS;
			ctx.method_51433(this.field_22793, count, buttonX - 8 - this.field_22793.method_1727(count), titleY + 4, 0xFF4A4B53, false);
		} else if (this.profile != null) {
			// How many capes the account owns.
			var count = this.profile.capes.size() + (this.profile.capes.size() == 1 ? " cape" : " capes");
			ctx.method_51433(this.field_22793, count, closeX - 8 - this.field_22793.method_1727(count), titleY + 4, 0xFF4A4B53, false);
		}

		// divider under title
		ctx.method_25294(this.rightX + 1, this.panelY + 36, this.panelX + this.panelWidth - 1, this.panelY + 37, 0xFF2A2B32);

		// ---- scroll deltas ----
		this.scrollOffset += (this.scrollTarget - this.scrollOffset) * 0.4f;

		// ---- right: content (cards grid) ----
		if (activeTab == 1) {
			// Every tab gets the same content box: 10 px inside the right pane, 44 px below the
			// panel top.
			this.renderCapeRows(ctx, this.rightX + 10, this.panelY + 44, this.rightWidth - 20);
		} else if (activeTab == 2) {
			this.renderCosmetics(ctx, this.rightX + 10, this.panelY + 44, this.rightWidth - 20);
		} else {
			this.renderSkinCards(ctx, this.rightX + 10, this.panelY + 44, this.rightWidth - 20);
		}

		// ---- right: footer (status + drop hint) ----
		final int footerY = this.panelY + this.panelHeight - 24;
		// The footer is the bottom 24 px of the panel, with a 1 px rule on top.
		ctx.method_25294(this.rightX + 1, footerY, this.panelX + this.panelWidth - 1, footerY + 1, 0xFF2A2B32);
		var footerX = this.rightX + 12;
		var footerWidth = this.rightWidth - 24;
		var hint = activeTab == 1 ? "Capes come from your Mojang account"
				: activeTab == 2 ? "Free Panda cosmetics, no gameplay effect" : "Drop PNG files here to add them";
		var hintWidth = this.field_22793.method_1727(hint);

		if (this.statusText != null) {
			// Don't let the status string squeeze the hint off the bar
			var hintFits = this.field_22793.method_1727(this.statusText) + hintWidth + 24 <= footerWidth;
			// The status gets the space left after the hint plus a 16 px gap when both fit;
			// otherwise it gets the full width and the hint is dropped.
			var shown = this.field_22793.method_27523(this.statusText, hintFits
					? footerWidth - hintWidth - 16 : footerWidth);

			if (this.working || this.loading) {
				// Three beads running along the bar. Steps every 300 ms.
				var beat = (int) (System.currentTimeMillis() / 300L % 3);
				for (int i = 0; i < 3; i++) {
					DrawUtil.drawRoundedRect(ctx, footerX + i * 5, footerY + 10, 3, 3,
							i == beat ? 0xFF9B7BFF : 0xFF4A4B53);
				}
				// The text is shifted 18 px to clear the three beads.
				ctx.method_51433(this.field_22793, shown, footerX + 18, footerY + 8, this.statusColor, false);
			} else {
				ctx.method_51433(this.field_22793, shown, footerX, footerY + 8, this.statusColor, false);
			}

			if (hintFits) {
				ctx.method_51433(this.field_22793, hint, footerX + footerWidth - hintWidth, footerY + 8, 0xFF4A4B53, false);
			}
		} else {
			ctx.method_51433(this.field_22793, hint, footerX + footerWidth - hintWidth, footerY + 8, 0xFF4A4B53, false);
		}

		// ---- left: title and account name ----

		var asideX = this.panelX + 12;
		var asideWidth = this.rightX - this.panelX - 24;

		// The dot is green unless the status is OFFLINE or AUTH.
		var ready = this.status != Status.OFFLINE && this.status != Status.AUTH;
		ctx.method_51433(this.field_22793, "WARDROBE", asideX, this.panelY + 12, 0xFF9B7BFF, false);
		// The account name is passed through method_27523 with the sidebar width minus 10 px.
		final var name = this.field_22793.method_27523(this.field_22787.method_1548().method_1676(), asideWidth - 10);
		DrawUtil.drawRoundedRect(ctx, asideX, this.panelY + 27, 4, 4, ready ? 0xFF5FE3A1 : 0xFFF2C46B);
		ctx.method_51433(this.field_22793, name, asideX + 8, this.panelY + 25, 0xFFF3F3F6, false);

		final int modelH = 16;
		final int resetH = 18;
		final int actionH = 20;

		// ---- left: skin doll preview ----

		final var dollTop = this.panelY + 42;
		// The doll box leaves 84 px below it for the model, action and reset rows.
		final var dollH = this.panelHeight - 42 - 84;
		final var dollW = asideWidth + 4;
		DrawUtil.drawRoundedBorder(ctx, asideX - 2, dollTop, dollW, dollH, 0xFF18191D, 0xFF2A2B32);

		// Two figures, front and back, so the skin and the cape read from both sides at once.
		final int scale = Math.max(2, Math.min(5, Math.min((dollH - 26) / 32, (asideWidth - 10) / 34)));
		// The figure is 16 skin pixels wide and 32 tall. With panelHeight 330 and sideWidth 168:
		// dollH = 204, asideWidth = 144, and scale = min((204 - 26) / 32, (144 - 10) / 34) =
		// min(5, 3) = 3. That gives 48 by 96 figures with a gap of (144 - 96) / 3 = 16.
		final int figureWidth = scale << 4;
		final int gap = Math.max(4, (asideWidth - figureWidth * 2) / 3);
		final var figureHeight = scale << 5;
		// The figures are centred in the box and then raised 4 px to leave room for the caption.
		final var dollY = dollTop + (dollH - figureHeight) / 2 - 4;
		final int dollX = asideX + (asideWidth - figureWidth * 2 - gap) / 2;
		// A shadow under each figure.
		this.drawPlayerBase(ctx, dollX + figureWidth / 2, dollY + figureHeight + 1, figureWidth);
		// This shadow sits under the second figure, placed one figure width plus the gap to the
		// right.
		this.drawPlayerBase(ctx, dollX + figureWidth + gap + figureWidth / 2, dollY + figureHeight + 1, figureWidth);

		/*
		 * What to show: the selected saved skin if there is one, otherwise the account's
		 * skin, otherwise one of the stock skins picked from the player's id.
		 */
		class_2960 shown;
		// A selected saved skin takes priority over the account's skin.
		if (this.selectedEntry != null) {
			shown = this.entryTexture(this.selectedEntry);
		} else if (this.loading || this.profileSkinUrl() != null) {
			// While loading, the URL may still be null and is passed to getSkin as it is.
			shown = SkinTextures.getSkin(this.profileSkinUrl());
		} else {
			var who = this.field_22787.method_1548().method_44717();
			// The id's hash, or the name's when there is no id, goes through floorMod twice the
			// list length and then modulo the length; a hash of 25 gives 25 mod 18 = 7 and 7 mod 9
			// = 7, which is "sunny".
			var index = Math.floorMod((who == null ? this.field_22787.method_1548().method_1676() : who).hashCode(),
					DEFAULT_SKIN_NAMES.length << 1) % DEFAULT_SKIN_NAMES.length;
			// The folder follows the selected model, slim or wide.
			shown = class_2960.method_60656("textures/entity/player/"
					+ (this.selectedSlim ? "slim/" : "wide/") + DEFAULT_SKIN_NAMES[index] + ".png");
		}

		// This read depends on the tab grid having drawn first this frame, since the capes grid
		// sets the hovered cape it previews.
		final var cape = this.capeTexture();
		this.drawPlayerModel(ctx, shown, dollX, dollY, scale, this.selectedSlim, false, null);
		// Only the back figure gets the cape.
		this.drawPlayerModel(ctx, shown, dollX + figureWidth + gap, dollY, scale, this.selectedSlim, true, cape);

		// The Panda cosmetics, drawn where they sit in game.
		if (CosmeticsConfig.load().visible) {
			// Cosmetics are layered over both figures, with the back flag choosing which view of
			// each item is drawn.
			this.drawWornCosmetics(ctx, dollX, dollY, scale, false);
			this.drawWornCosmetics(ctx, dollX + figureWidth + gap, dollY, scale, true);
		}

		// What the figure is wearing, so the preview can't be mistaken for the current skin.
		final var caption = this.selectedEntry != null ? this.selectedEntry.name
				: this.profile != null ? "Wearing now" : this.loading ? "Loading..." : "Default skin";
		final var captionShown = this.field_22793.method_27523(caption, asideWidth - 8);
		ctx.method_51433(this.field_22793, captionShown, asideX + (asideWidth - this.field_22793.method_1727(captionShown)) / 2,
				dollTop + dollH - 13, 0xFF85868F, false);

		// ---- left: model switch (Classic / Slim) ----
		final var modelBtnY = dollTop + dollH + 8;

		// Classic / Slim as a segmented control to the right of the "Model" label.
		final int asideLabelY = modelBtnY + 4;
		// A row made of a label plus a segmented control, placed below the doll box.
		ctx.method_51433(this.field_22793, "Model", asideX, asideLabelY, 0xFFE4E4EA, false);
		final var modelLabels = new String[]{"Classic", "Slim"};
		int totalLeft = asideX + asideWidth;
		// Laid out right to left from the sidebar edge, Slim first then Classic, with 2 px between
		// the segments.
		for (int i = modelLabels.length - 1; i >= 0; i--) {
			var p = 6;
			var w = this.field_22793.method_1727(modelLabels[i]) + p * 2;
			totalLeft -= w;
			// Segment 1 is Slim, so it is selected exactly when selectedSlim is true.
			var selected = (i == 1) == this.selectedSlim;
			var hov = this.isHovered(totalLeft, modelBtnY, w, modelH);
			DrawUtil.drawRoundedRect(ctx, totalLeft, modelBtnY, w, modelH, selected ? 0xFF4E3D8F : (hov ? 0xFF25262C : 0xFF18191D));
			ctx.method_51433(this.field_22793, modelLabels[i], totalLeft + p, modelBtnY + 4,
					selected ? 0xFFF3F3F6 : (hov ? 0xFFE4E4EA : 0xFF85868F), false);
			var modelIdx = i;
			// A click only changes the local choice; nothing is sent until the primary action
			// runs.
			this.addClickArea(totalLeft, modelBtnY, w, modelH, () -> this.selectedSlim = modelIdx == 1);
			totalLeft -= 2;
		}

		// ---- left: primary action (Wear skin / Switch model / Wearing / Try again in Ns) ----
		final int actionY = modelBtnY + 24;
		// Label priority runs Working, then the rate-limit countdown, then Offline, then Switch
		// model or Wear skin when a change is pending, and otherwise Wearing.
		final var waitSeconds = this.rateLimitRemaining();
		final var canAct = !this.isBusy() && this.needsApply();
		final var actionLabel = this.working ? "Working..."
				: waitSeconds > 0 ? "Try again in " + waitSeconds + "s"
						: this.status == Status.OFFLINE ? "Offline"
								: this.needsApply()
										? this.selectedEntry == null ? "Switch model" : "Wear skin" : "Wearing";
		// Only an actionable state registers a click area; otherwise the button draws recessed and
		// cannot be clicked.
		if (canAct) {
			boolean hov = this.isHovered(asideX - 2, actionY, asideWidth + 4, actionH);
			DrawUtil.drawButton(ctx, this.field_22793, asideX - 2, actionY, asideWidth + 4, actionH, actionLabel, hov, true);
			this.addClickArea(asideX - 2, actionY, asideWidth + 4, actionH, this::runPrimaryAction);
		} else {
			// Inactive primary: outlined, recessed. y+6 centres 8px text in the 20px box.
			DrawUtil.drawBeveledBox(ctx, asideX - 2, actionY, asideWidth + 4, actionH, 0xFF18191D, 0xFF2A2B32);
			int w = this.field_22793.method_1727(actionLabel);
			ctx.method_51433(this.field_22793, actionLabel, asideX - 2 + (asideWidth + 4 - w) / 2, actionY + 6, 0xFF4A4B53, false);
		}

		// ---- left: Accounts while signed out or without a profile, otherwise Reset skin ----
		final int resetY = actionY + 24;
		// With OFFLINE, AUTH or NO_PROFILE, the button opens AccountsScreen and stays enabled even
		// though isBusy is true; otherwise it is Reset skin, gated by isBusy.
		var needsAccount = this.status == Status.OFFLINE || this.status == Status.AUTH || this.status == Status.NO_PROFILE;
		var resetLabel = needsAccount ? "Accounts" : "Reset skin";
		var resetEnabled = needsAccount || !this.isBusy();
		var resetHovered = resetEnabled && this.isHovered(asideX - 2, resetY, asideWidth + 4, resetH);
		DrawUtil.drawButton(ctx, this.field_22793, asideX - 2, resetY, asideWidth + 4, resetH, resetLabel, resetHovered, false);
		if (resetEnabled) {
			this.addClickArea(asideX - 2, resetY, asideWidth + 4, resetH, needsAccount ? () -> this.field_22787.method_1507(new AccountsScreen(this)) : this::resetSkin);
		}
	}

	// ---- card grid --------------------------------------------------------------------------

	private float animateHover(String key, boolean hovered) {
		// A new key starts at its target, so nothing animates on the first frame; after that each
		// call moves 35% of the way, so hovering from 0 gives 0.35, then 0.5775.
		var value = this.hoverAnimations.getOrDefault(key, hovered ? 1f : 0f);
		value += ((hovered ? 1f : 0f) - value) * 0.35f;
		this.hoverAnimations.put(key, value);
		return value;
	}

	/** Texture for a saved skin, loaded from its file on first use. */
	private class_2960 entryTexture(SkinLibrary.SkinEntry entry) {
		// Textures are cached by entry id, and the loader reads the file only when the cache has
		// no texture yet.
		return SkinTextures.getOrLoad(entry.id, () -> this.library.readBytes(entry));
	}

	/**
	 * Skin parts as {@code u, v, width, height, x, y} in skin pixels: the six base parts,
	 * then their overlay layer. A width or x of -1 stands for the arm's width; a negative
	 * u is an arm column that shifts with that width.
	 */
	private static final int[][] FRONT_UV_LAYOUT = {
			{8, 8, 8, 8, 4, 0}, {20, 20, 8, 12, 4, 8}, {44, 20, -1, 12, -1, 8}, {36, 52, -1, 12, 12, 8},
			{4, 20, 4, 12, 4, 20}, {20, 52, 4, 12, 8, 20},
			{40, 8, 8, 8, 4, 0}, {20, 36, 8, 12, 4, 8}, {44, 36, -1, 12, -1, 8}, {52, 52, -1, 12, 12, 8},
			{4, 36, 4, 12, 4, 20}, {4, 52, 4, 12, 8, 20},
	};

	/**
	 * Same row format as the front layout. For a negative u the column is -u plus the arm width,
	 * so -40 gives 44 for a wide arm and 43 for a slim one.
	 */
	private static final int[][] BACK_UV_LAYOUT = {
			{24, 8, 8, 8, 4, 0}, {32, 20, 8, 12, 4, 8}, {-40, 52, -1, 12, -1, 8}, {-48, 20, -1, 12, 12, 8},
			{28, 52, 4, 12, 4, 20}, {12, 20, 4, 12, 8, 20},
			{56, 8, 8, 8, 4, 0}, {32, 36, 8, 12, 4, 8}, {-56, 52, -1, 12, -1, 8}, {-48, 36, -1, 12, 12, 8},
			{12, 52, 4, 12, 4, 20}, {12, 36, 4, 12, 8, 20},
	};

	/**
	 * Stock skin names; render picks one by hash and builds the slim/ or wide/ path from it.
	 */
	private static final String[] DEFAULT_SKIN_NAMES = {
			"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"
	};

	/**
	 * An empty hovered URL previews no cape, a non-empty one previews that cape, and otherwise the
	 * active cape is used; a texture that is not yet available reads as no cape.
	 */
	private class_2960 capeTexture() {
		if (this.hoverCapeUrl != null) {
			return this.hoverCapeUrl.isEmpty() ? null : SkinTextures.getTexture(this.hoverCapeUrl);
		}
		var cape = this.profile == null ? null : this.profile.activeCape();
		return cape == null ? null : SkinTextures.getTexture(cape.url);
	}

	/** A soft shadow under a figure's feet. */
	private void drawPlayerBase(class_332 ctx, int centerX, int feetY, int figureWidth) {
		// Three rows with the middle one wider and darker; a 48 px figure gives row widths of 52,
		// 60 and 52.
		int[] spreads = {2, 6, 2};
		int[] shades = {36, 70, 36};
		for (int depth = 0; depth < 3; depth++) {
			var spread = spreads[depth];
			var shade = shades[depth];
			ctx.method_25294(centerX - figureWidth / 2 - spread, feetY + depth, centerX + figureWidth / 2 + spread, feetY + depth + 1, DrawUtil.withAlpha(0, shade));
		}
	}

	/**
	 * A flat front or back view of a player, built face by face from the skin's UV layout,
	 * with the cape on the back view when one is given.
	 */
	private void drawPlayerModel(class_332 ctx, class_2960 texture, int x, int y, int scale, boolean slim, boolean back, class_2960 capeTexture) {
		// Arms are 3 skin pixels wide for slim and 4 for wide.
		final var skinArmWide = slim ? 3 : 4;
		final var layers = back ? BACK_UV_LAYOUT : FRONT_UV_LAYOUT;

		// Without a texture, the six base parts are drawn as a white silhouette whose alpha pulses
		// between about 20 and 48.
		if (texture == null) {
			// Not loaded yet: a pulsing silhouette of the base parts.
			var shade = 34 + Math.round((float) Math.sin(System.currentTimeMillis() / 260.0) * 14);
			for (int part = 0; part < 6; part++) {
				var uv = layers[part];
				var armW = uv[2] < 0 ? skinArmWide : uv[2];
				// An x of -1 places the arm at 4 minus its width so it touches the body at x = 4:
				// 0 for wide and 1 for slim.
				var armX = uv[4] < 0 ? 4 - skinArmWide : uv[4];
				ctx.method_25294(x + armX * scale, y + uv[5] * scale,
						x + (armX + armW) * scale, y + (uv[5] + uv[3]) * scale, DrawUtil.withAlpha(0xFFFFFF, shade));
			}
			return;
		}

		for (var uv : layers) {
			var skinArmW = uv[2] < 0 ? skinArmWide : uv[2];
			// For example, {44, 20, -1, ...} keeps u 44 with a width of 4 or 3, while back rows
			// shift their u with the width.
			var skinArmU = uv[0] < 0 ? -uv[0] + skinArmWide : uv[0];
			var skinArmX = uv[4] < 0 ? 4 - skinArmWide : uv[4];
			// Each part copies a width-by-height region of the 64 by 64 skin and scales it by the
			// scale factor.
			RenderHelper.drawTexture(ctx, texture,
					x + skinArmX * scale, y + uv[5] * scale, skinArmU, uv[1],
					skinArmW * scale, uv[3] * scale, skinArmW, uv[3], 64, 64);
		}
		// The cape is drawn after all skin layers, so it covers the back of the body.
		if (capeTexture != null) {
			// One scale, on the character's back, from the cape's own 10x16 cloth.
			RenderHelper.drawTexture(ctx, capeTexture, x + 3 * scale, y + 8 * scale,
					1f, 1f, 10 * scale, 16 * scale, 10, 16, 64, 32);
		}
	}

	/** Columns for a grid this wide, never fewer than two. */
	private int columnCount(int gridWidth) {
		// Tiles are 60 px plus a 6 px gap, so a 392 px grid gives (392 + 6) / 66 = 6 columns.
		return Math.max(2, (gridWidth + 6) / 66);
	}

	/**
	 * Rows are 94 px apart (an 88 px card plus 6), and the smoothed scroll offset is subtracted
	 * from y.
	 */
	private int[] slotBounds(int index, int cols, int tileWidth, int gridX, int gridY) {
		final int gap = 6;
		final int rowHeight = 88 + gap;
		var x = gridX + (index % cols) * (tileWidth + gap);
		var y = gridY + 1 + (index / cols) * rowHeight - Math.round(this.scrollOffset);
		return new int[]{ x, y };
	}

	/**
	 * A null entry is the "Current" card for an account skin the library does not hold; it counts
	 * as selected while no saved skin is selected.
	 */
	private void drawSkinSlot(class_332 ctx, SkinLibrary.SkinEntry entry, int x, int y, int w, boolean interactive) {
		final var id = entry == null ? "worn" : entry.id;
		var hov = interactive && isHovered(x, y, w, 88);
		var selected = entry == this.selectedEntry;
		// Wearing means what ended up on the account, not what was last clicked.
		var worn = entry == null || (entry.remote != null && entry.remote.equals(this.profileSkinUrl()));
		// Two eased values per card: hover under "h:" and selection under "c:".
		var h = animateHover("h:" + id, hov);
		var s = animateHover("c:" + id, selected);

		// Slot bg + border (border glow on selection). Rise slightly on hover.
		var lift = Math.round(h * 2);
		// A hovered card rises by up to 2 px.
		var sy = y - lift;
		// The background and border blend first toward their hover shade and then toward the
		// selection colour.
		var bg = DrawUtil.lerpColor(DrawUtil.lerpColor(0xFF18191D, 0xFF202127, h), 0xFF1D1A2B, s);
		var border = DrawUtil.lerpColor(DrawUtil.lerpColor(0xFF2A2B32, 0xFF4A4B53, h), 0xFF9B7BFF, s);
		DrawUtil.drawRoundedBorder(ctx, x, sy, w, 88, bg, border);

		var tex = entry == null ? SkinTextures.getSkin(this.profileSkinUrl()) : this.entryTexture(entry);
		var slim = entry == null ? this.isProfileSlim() : entry.slim;
		// Two screen pixels per skin pixel fits the figure inside the card.
		final int doll = 2;
		// At 2 px per skin pixel the 32 px wide figure is centred in the card.
		drawPlayerModel(ctx, tex, x + (w - 16 * doll) / 2, sy + 8, doll, slim, false, null);

		final var label = this.field_22793.method_27523(entry == null ? "Current" : entry.name, w - 8);
		ctx.method_51433(this.field_22793, label, x + (w - this.field_22793.method_1727(label)) / 2, sy + 88 - 14, selected ? 0xFFF3F3F6 : 0xFFE4E4EA, false);

		// The green worn marker needs a profile; without one, the Current card shows none.
		if (worn && this.profile != null) {
			DrawUtil.drawRoundedRect(ctx, x + 4, sy + 4, 6, 6, DrawUtil.withAlpha(0xFF5FE3A1, 60));
			DrawUtil.drawRoundedRect(ctx, x + 5, sy + 5, 4, 4, 0xFF5FE3A1);
		}

		// Slim skins are labelled in the corner while not hovered.
		if (slim && !hov) {
			// The Slim tag yields its corner to the delete button while the card is hovered.
			ctx.method_51433(this.field_22793, "Slim", x + w - 5 - this.field_22793.method_1727("Slim"), sy + 4, 0xFF4A4B53, false);
		}

		// Only interactive while the pointer is over the grid.
		if (!interactive) {
			// Cards outside the pointer's view still draw but register no clicks.
			return;
		}

		// x delete button, top right, shown while hovering a saved skin.
		if (entry != null && hov) {
			// The delete button sits 3 px in from the card's top-right corner.
			final var closeX = x + w - 10 - 3;
			var closeHov = this.isHovered(closeX, sy + 3, 10, 10);
			DrawUtil.drawRoundedRect(ctx, closeX, sy + 3, 10, 10, closeHov ? 0xFFB04848 : 0xFF25262C);
			ctx.method_51433(this.field_22793, "x", closeX + 3, sy + 4, closeHov ? 0xFFF3F3F6 : 0xFF85868F, false);

			// The select area covers the whole card, including the spot under the delete button.
			this.addClickArea(x, sy, w, 88, () -> this.selectEntry(entry));
			this.addClickArea(closeX, sy + 3, 10, 10, () -> {
				// Deleting removes the entry, its file and its cached texture, saves the library,
				// and clears the selection if it pointed at this entry; a file that cannot be
				// deleted is only logged.
				this.library.entries.remove(entry);
				try {
					Files.deleteIfExists(entry.file());
				} catch (IOException e) {
					PandaClient.LOGGER.warn("Could not delete skin {}", entry.id, e);
				}
				SkinTextures.evict(entry.id);
				this.library.save();
				if (this.selectedEntry == entry) {
					this.selectEntry(null);
				}
			});
			return;
		}

		// The Current card and unhovered cards only select.
		this.addClickArea(x, sy, w, 88, () -> this.selectEntry(entry));
	}

	// ---- capes ------------------------------------------------------------------------------

	private void drawCapeSlot(class_332 ctx, Cape cape, int x, int y, int w, boolean interactive) {
		// Called only after renderCapeRows has checked that the profile is set.
		var id = cape == null ? "cape:none" : "cape:" + cape.id;
		var hov = interactive && isHovered(x, y, w, 88);
		var active = this.profile.activeCape();
		// Cards match the active cape by id; the "No cape" card is selected when no cape is
		// active.
		var selected = cape == null ? active == null : active != null && active.id.equals(cape.id);
		var h = animateHover("h:" + id, hov);
		var s = animateHover("c:" + id, selected);

		// These cards use the same hover lift and colour blend as the skin cards.
		var lift = Math.round(h * 2);
		var sy = y - lift;
		var bg = DrawUtil.lerpColor(DrawUtil.lerpColor(0xFF18191D, 0xFF202127, h), 0xFF1D1A2B, s);
		var border = DrawUtil.lerpColor(DrawUtil.lerpColor(0xFF2A2B32, 0xFF4A4B53, h), 0xFF9B7BFF, s);
		DrawUtil.drawRoundedBorder(ctx, x, sy, w, 88, bg, border);

		// The thumbnail is 30 by 48, three times the cape's 10 by 16 face.
		final int capeW = 30;
		final int capeH = 48;
		final var thumbX = x + (w - capeW) / 2;
		final var thumbY = sy + 10;

		if (cape == null) {
			// No cape: an empty frame, crossed out.
			DrawUtil.drawBeveledBox(ctx, thumbX, thumbY, capeW, capeH, 0xF2101114, 0xFF2A2B32);
			// Two diagonals of 22 steps each (48 - 26), one running right and one left, cross out
			// the empty frame.
			for (int cut = 0; cut < capeH - 26; cut++) {
				var cutX = thumbX + 4 + cut;
				var cutY = thumbY + 13 + cut;
				ctx.method_25294(cutX, cutY, cutX + 2, cutY + 1, 0xFF4A4B53);
				ctx.method_25294(thumbX + capeW - 6 - cut, cutY, thumbX + capeW - 4 - cut, cutY + 1, 0xFF4A4B53);
			}
		} else {
			final var texture = SkinTextures.getTexture(cape.url);
			// The thumbnail pulses until the cape texture is available.
			if (texture == null) {
				// Pulses while the texture loads.
				var shade = 34 + Math.round((float) Math.sin(System.currentTimeMillis() / 260.0) * 14);
				DrawUtil.drawRoundedRect(ctx, thumbX, thumbY, capeW, capeH, DrawUtil.withAlpha(0xFFFFFF, shade));
			} else {
				// The cape's 10x16 front, taken from its 64x32 texture.
				RenderHelper.drawTexture(ctx, texture, thumbX, thumbY, 1f, 1f, capeW, capeH, 10, 16, 64, 32);
			}
		}

		// The label is passed through method_27523 with the card width minus 8 px.
		var label = this.field_22793.method_27523(cape == null ? "No cape" : cape.name, w - 8);
		ctx.method_51433(this.field_22793, label, x + (w - this.field_22793.method_1727(label)) / 2, sy + 88 - 14, selected ? 0xFFF3F3F6 : 0xFFE4E4EA, false);

		// The selected card carries the same green marker the skin cards use.
		if (selected) {
			DrawUtil.drawRoundedRect(ctx, x + 4, sy + 4, 6, 6, DrawUtil.withAlpha(0xFF5FE3A1, 60));
			DrawUtil.drawRoundedRect(ctx, x + 5, sy + 5, 4, 4, 0xFF5FE3A1);
		}

		// A hovered card sets the URL that capeTexture reads when the doll draws later in this
		// frame.
		if (hov) {
			// Preview the hovered cape on the doll; an empty string previews none.
			this.hoverCapeUrl = cape == null ? "" : cape.url;
		}

		// Without the pointer in the grid, no click area is added.
		if (!interactive) {
			return;
		}

		// Clicking a card equips that cape, or hides the cape for "No cape".
		this.addClickArea(x, sy, w, 88, () -> {
			// A click on the already active choice, or while busy, sends nothing.
			if (this.isBusy()) {
				return;
			}
			var current = this.profile.activeCape();
			if (cape == null ? current == null : current != null && cape.id.equals(current.id)) {
				return;
			}

			// A null id asks SkinFetcher to hide the cape; success goes through refreshLocalSkin
			// like any other change.
			this.working = true;
			this.setStatus(cape == null ? "Hiding cape..." : "Equipping " + cape.name + "...", 0xFF85868F);

			SkinFetcher.equipCape(cape == null ? null : cape.id).whenComplete((profile, error) -> this.field_22787.execute(() -> {
				if (error != null) {
					this.showError(error);
					return;
				}
				this.refreshLocalSkin(profile, cape == null ? "Cape hidden." : cape.name + " equipped.");
			}));
		});
	}

	// ---- Panda cosmetics ---------------------------------------------------------------------

	/** The hat always; the back item only while no cape shows on the doll. */
	private void drawWornCosmetics(class_332 ctx, int figureX, int figureY, int scale, boolean isBack) {
		// The config is loaded on each call; the back item is also hidden while the cape texture
		// is still loading, since capeTexture then returns null.
		final var config = CosmeticsConfig.load();
		final var hat = config.getCosmetic(Cosmetic.CosmeticSlot.HAT);
		final var back = config.getCosmetic(Cosmetic.CosmeticSlot.BACK);

		if (hat != null) {
			drawCosmetic(ctx, hat, figureX, figureY, scale, isBack);
		}
		// The check uses the previewed cape, so hovering "No cape" shows the back item and
		// hovering a cape hides it.
		if (back != null && this.capeTexture() == null) {
			drawCosmetic(ctx, back, figureX, figureY, scale, isBack);
		}
	}

	/** A rectangle given in skin pixels, scaled and placed on a figure. */
	private static void fillScaledRect(class_332 ctx, int figureX, int figureY, int scale, float horizontalPixel, float verticalPixel, float endHorizontalPixel, float endVerticalPixel, int color) {
		// Coordinates are scaled before rounding, so 4.5 at scale 3 becomes round(13.5) = 14.
		ctx.method_25294(figureX + Math.round(horizontalPixel * scale), figureY + Math.round(verticalPixel * scale),
				figureX + Math.round(endHorizontalPixel * scale), figureY + Math.round(endVerticalPixel * scale), color);
	}

	/** One cosmetic, in skin pixels relative to the figure, seen from the front or the back. */
	private static void drawCosmetic(class_332 ctx, Cosmetic cosmetic, int figureX, int figureY, int scale, boolean isBack) {
		// Coordinates are in skin pixels from the figure's top-left; negative y draws above the
		// head. Values without a case draw nothing.
		switch (cosmetic) {
			case HALO -> {
				// The halo bobs by up to 0.4 skin pixels over a sine period of about 2.5 s.
				var bob = (float) Math.sin(System.currentTimeMillis() / 400.0) * 0.4f;
				fillScaledRect(ctx, figureX, figureY, scale, 4.5f, -3.6f + bob, 11.5f, -2.8f + bob, 0xFFF2C14E);
				fillScaledRect(ctx, figureX, figureY, scale, 5.3f, -3.6f + bob, 10.7f, -3.2f + bob, 0xFFFFE7A0);
			}

			case PANDA_EARS -> {
				// Two ears, 3 pixels wide at x 3 and 10, span from 2.5 above the head to 0.5 into
				// it.
				for (float earX : new float[]{3, 10}) {
					fillScaledRect(ctx, figureX, figureY, scale, earX, -2.5f, earX + 3, 0.5f, 0xFF1C1C22);
				}
				// The pink inner ears appear only in the front view.
				if (!isBack) {
					for (float earX : new float[]{4, 11}) {
						fillScaledRect(ctx, figureX, figureY, scale, earX, -1.6f, earX + 1, -0.4f, 0xFFF5A7C2);
					}
				}
			}

			case PANDA_PACK -> {
				int deep = 0xFF1C1C22;
				int white = 0xFFF4F4F0;
				if (!isBack) {
					// From the front only the straps show.
					fillScaledRect(ctx, figureX, figureY, scale, 5.4f, 8.0f, 6.4f, 9.2f, deep);
					// The second front strap mirrors the first across the body.
					fillScaledRect(ctx, figureX, figureY, scale, 9.6f, 8.0f, 10.6f, 9.2f, deep);
				} else {
					// The back view shows the strap tops, a white pack over the body and the face
					// on the pack.
					fillScaledRect(ctx, figureX, figureY, scale, 5.0f, 8.2f, 6.6f, 9.8f, deep);
					fillScaledRect(ctx, figureX, figureY, scale, 9.4f, 8.2f, 11.0f, 9.8f, deep);
					fillScaledRect(ctx, figureX, figureY, scale, 5.0f, 9.2f, 11.0f, 16.2f, white);
					// The panda face on the pack.
					fillScaledRect(ctx, figureX, figureY, scale, 5.8f, 11.0f, 7.4f, 12.8f, deep);
					fillScaledRect(ctx, figureX, figureY, scale, 8.6f, 11.0f, 10.2f, 12.8f, deep);
					fillScaledRect(ctx, figureX, figureY, scale, 7.5f, 13.4f, 8.5f, 14.1f, deep);
				}
			}

			case BAMBOO_CROWN -> {
				// Each pair holds a stem's x and height; the darker leaf sits at 55% of that
				// height.
				for (var stem : new float[][]{{4.4f, 3.2f}, {7.5f, 4.2f}, {10.6f, 3.2f}}) {
					fillScaledRect(ctx, figureX, figureY, scale, stem[0], -1.2f - stem[1], stem[0] + 1, -1.2f, 0xFF7DB043);
					fillScaledRect(ctx, figureX, figureY, scale, stem[0] - 0.2f, -1.2f - stem[1] * 0.55f, stem[0] + 1.2f, -0.8f - stem[1] * 0.55f, 0xFF4F7F2C);
				}
				// A band across the top of the head joins the stems.
				fillScaledRect(ctx, figureX, figureY, scale, 3.4f, -1.2f, 12.6f, 0.4f, 0xFF4F7F2C);
			}

			default -> {
			}
		}
	}

	// ---- scrolling and layout ---------------------------------------------------------------

	private void clampScroll() {
		// The maximum never drops below 0, so short content pins both scroll values to 0.
		var max = Math.max(0, this.contentHeight - this.viewHeight);
		this.scrollTarget = Math.max(0, Math.min(max, this.scrollTarget));
		this.scrollOffset = Math.max(0, Math.min(max, this.scrollOffset));
	}

	/**
	 * No bar while everything fits.
	 */
	private void drawScrollbar(class_332 ctx, int gridY) {
		if (this.contentHeight <= this.viewHeight) {
			return;
		}
		int barX = this.panelX + this.panelWidth - 5;
		// The bar height is proportional to view²/content with a 16 px minimum: a view of 258 and
		// content of 560 give 66564 / 560 = 118.
		var barH = Math.max(16, this.viewHeight * this.viewHeight / this.contentHeight);
		var travel = this.contentHeight - this.viewHeight;
		// The bar position follows the offset's share of the scrollable travel; at an offset of
		// 151 of 302, the bar sits (258 - 118) / 2 = 70 px down.
		var barY = gridY + Math.round((this.viewHeight - barH) * (this.scrollOffset / travel));
		DrawUtil.drawCutRect(ctx, barX, barY, 3, barH, 0xFF4A4B53);
	}

	@Override
	protected boolean mouseScrolled(double mx, double my, double amount) {
		// Each wheel unit scrolls 24 px, and positive amounts scroll up.
		this.scrollTarget -= (float) amount * 24f;
		this.clampScroll();
		return true;
	}

	/** The capes the account owns. */
	private void renderCapeRows(class_332 ctx, int gridX, int gridY, int gridWidth) {
		// The view spans from 44 px below the panel top to the 28 px footer band; a 330 px panel
		// gives 258.
		this.viewHeight = this.panelHeight - 44 - 28;

		if (this.profile == null) {
			var text = this.loading ? "Loading your capes..." : "Capes need a Microsoft account.";
			ctx.method_51433(this.field_22793, text, this.rightX + (this.rightWidth - this.field_22793.method_1727(text)) / 2, gridY + 50, 0xFF85868F, false);
			this.contentHeight = 0;
			return;
		}
		if (this.profile.capes.isEmpty()) {
			var title = "No capes on this account yet.";
			var sub = "Capes from events, Minecon and Migration show up here.";
			ctx.method_51433(this.field_22793, title, this.rightX + (this.rightWidth - this.field_22793.method_1727(title)) / 2, gridY + 46, 0xFFE4E4EA, false);
			var subShown = this.field_22793.method_27523(sub, this.rightWidth - 24);
			ctx.method_51433(this.field_22793, subShown, this.rightX + (this.rightWidth - this.field_22793.method_1727(subShown)) / 2, gridY + 60, 0xFF4A4B53, false);
			this.contentHeight = 0;
			return;
		}

		var cols = this.columnCount(gridWidth);
		var tileWidth = (gridWidth - (cols - 1) * 6) / cols;
		// One extra slot for the leading "No cape" card.
		var total = 1 + this.profile.capes.size();
		var rows = (total + cols - 1) / cols;
		// Content height is rows of 94 px minus the trailing gap plus 2, so 7 cards in 6 columns
		// give 2 rows and 184 px.
		this.contentHeight = rows * (88 + 6) - 6 + 2;
		this.clampScroll();

		// Cards accept clicks only while the pointer is inside the visible grid, so clipped cards
		// cannot be clicked.
		var interactive = this.mouseY >= gridY && this.mouseY < gridY + this.viewHeight
				&& this.mouseX >= this.rightX && this.mouseX < this.panelX + this.panelWidth;

		// The grid is drawn between method_44379 with the viewport rectangle and method_44380 at
		// the end.
		ctx.method_44379(this.rightX + 1, gridY, this.panelX + this.panelWidth - 1, gridY + this.viewHeight);

		// "No cape" always leads.
		var slot = this.slotBounds(0, cols, tileWidth, gridX, gridY);
		// The first card is drawn without the off-screen check the others get.
		this.drawCapeSlot(ctx, null, slot[0], slot[1], tileWidth, interactive);

		for (int i = 0; i < this.profile.capes.size(); i++) {
			var pxy = this.slotBounds(i + 1, cols, tileWidth, gridX, gridY);
			// Cards entirely above or below the view are skipped.
			if (pxy[1] + 88 < gridY || pxy[1] > gridY + this.viewHeight) {
				continue;
			}
			this.drawCapeSlot(ctx, this.profile.capes.get(i), pxy[0], pxy[1], tileWidth, interactive);
		}

		ctx.method_44380();
		this.drawScrollbar(ctx, gridY);
	}

	/** The Panda cosmetics, one section per slot. */
	private void renderCosmetics(class_332 ctx, int gridX, int gridY, int gridWidth) {
		// Unlike the card tabs, this one measures contentHeight after drawing, as y advances
		// through the sections.
		this.viewHeight = this.panelHeight - 44 - 28;
		// Cells at least 84 wide, never fewer than two to a row.
		final int cols = Math.max(2, (gridWidth + 6) / 90);
		// A 392 px grid gives max(2, 398 / 90) = 4 columns of (392 - 18) / 4 = 93 px.
		final var tileWidth = (gridWidth - (cols - 1) * 6) / cols;
		var interactive = this.mouseY >= gridY && this.mouseY < gridY + this.viewHeight
				&& this.mouseX >= this.rightX && this.mouseX < this.panelX + this.panelWidth;
		ctx.method_44379(this.rightX + 1, gridY, this.panelX + this.panelWidth - 1, gridY + this.viewHeight);

		// The scroll offset shifts the starting y; each section then adds a 14 px header, 76 px
		// per row of cells and 6 px after.
		var y = gridY + 2 - Math.round(this.scrollOffset);
		var config = CosmeticsConfig.load();

		// Sections follow the declaration order of the CosmeticSlot values, and each lists the
		// cosmetics whose slot matches.
		for (var slot : Cosmetic.CosmeticSlot.values()) {
			var label = slot.label.toUpperCase(Locale.ROOT);
			ctx.method_51433(this.field_22793, label, gridX, y + 2, 0xFF9B7BFF, false);
			// The back item is hidden on the figure while a cape shows.
			if (slot == Cosmetic.CosmeticSlot.BACK) {
				// The note is placed 8 px after the back section's header.
				ctx.method_51433(this.field_22793, "Hidden while a cape shows", gridX + this.field_22793.method_1727(label) + 8, y + 2, 0xFF4A4B53, false);
			}
			y += 14;

			// "Nothing" leads, so an item can be taken off.
			var options = new ArrayList<Cosmetic>();
			// The null option is the "Nothing" cell, and choosing it clears the slot.
			options.add(null);
			for (var cosmetic : Cosmetic.values()) {
				if (cosmetic.slot == slot) {
					options.add(cosmetic);
				}
			}

			for (int i = 0; i < options.size(); i++) {
				final int cellX = gridX + (i % cols) * (tileWidth + 6);
				// Cells are 70 px tall on a 76 px row pitch.
				final int cellY = y + (i / cols) * 76;
				var cosmetic = options.get(i);
				var hov = interactive && this.isHovered(cellX, cellY, tileWidth, 70);
				// A slot with nothing set marks the "Nothing" cell as worn.
				var worn = config.getCosmetic(slot) == cosmetic;
				// The keys include the slot and the id, or "none", so each cell eases on its own.
				var h = this.animateHover("h:cos:" + slot + ":" + (cosmetic == null ? "none" : cosmetic.id), hov);
				var s = this.animateHover("c:cos:" + slot + ":" + (cosmetic == null ? "none" : cosmetic.id), worn);

				var fill = DrawUtil.lerpColor(DrawUtil.lerpColor(0xFF18191D, 0xFF202127, h), 0xFF1D1A2B, s);
				var line = DrawUtil.lerpColor(DrawUtil.lerpColor(0xFF2A2B32, 0xFF4A4B53, h), 0xFF9B7BFF, s);
				// Rise on hover like the skin cards do.
				var lift = Math.round(h * 2);
				var top = cellY - lift;
				DrawUtil.drawRoundedBorder(ctx, cellX, top, tileWidth, 70, fill, line);

				final boolean backItem = slot == Cosmetic.CosmeticSlot.BACK;

				// A grey head (or body, for back items) as a backdrop, at three pixels per skin pixel.
				final int itemSize = 24;
				// The 24 px backdrop is 8 skin pixels at scale 3; itemX puts the figure's left
				// edge 24 px left of the cell centre, so the 12 to 36 backdrop is centred.
				final int itemX = cellX + tileWidth / 2 - itemSize;
				// For back items the figure is raised by 24 px so the body area, skin rows 8 to
				// 16, lands 14 px below the cell top.
				final int itemY = backItem ? top + 14 - itemSize : top + 16;

				var shadowColor = backItem ? 0xFF3A3B44 : 0xFF4A4B55;
				if (backItem) {
					ctx.method_25294(itemX + 12, itemY + 24, itemX + 36, itemY + 48, shadowColor);
				} else {
					ctx.method_25294(itemX + 12, itemY, itemX + 36, itemY + 24, shadowColor);
				}
				// The item uses the same drawCosmetic as the doll at scale 3, and back items show
				// their back view.
				if (cosmetic != null) {
					drawCosmetic(ctx, cosmetic, itemX, itemY, 3, backItem);
				}

				var cosmeticLabel = this.field_22793.method_27523(cosmetic == null ? "Nothing" : cosmetic.displayName, tileWidth - 8);
				ctx.method_51433(this.field_22793, cosmeticLabel, cellX + (tileWidth - this.field_22793.method_1727(cosmeticLabel)) / 2, top + 70 - 13, worn ? 0xFFF3F3F6 : 0xFFE4E4EA, false);

				if (worn) {
					DrawUtil.drawRoundedRect(ctx, cellX + 4, top + 4, 6, 6, DrawUtil.withAlpha(0xFF5FE3A1, 60));
					DrawUtil.drawRoundedRect(ctx, cellX + 5, top + 5, 4, 4, 0xFF5FE3A1);
				}

				if (interactive) {
					// A click stores the chosen id, or null, in the matching config field and
					// saves the config.
					this.addClickArea(cellX, top, tileWidth, 70, () -> {
						if (slot == Cosmetic.CosmeticSlot.HAT) {
							config.hat = cosmetic == null ? null : cosmetic.id;
						} else {
							config.back = cosmetic == null ? null : cosmetic.id;
						}
						config.save();
					});
				}
			}

			// Each section adds its row count times 76 plus a 6 px gap.
			y += ((options.size() + cols - 1) / cols) * 76 + 6;
		}

		// Adding the offset back gives the unscrolled height from the grid top.
		this.contentHeight = y + Math.round(this.scrollOffset) - gridY;
		ctx.method_44380();
		// This frame drew with the unclamped offset; the clamp takes effect next frame.
		this.clampScroll();
		this.drawScrollbar(ctx, gridY);
	}

	private void renderSkinCards(class_332 ctx, int gridX, int gridY, int gridWidth) {
		this.viewHeight = this.panelHeight - 44 - 28;

		// A 392 px grid gives 6 columns of (392 - 30) / 6 = 60 px.
		var cols = this.columnCount(gridWidth);
		var tileWidth = (gridWidth - (cols - 1) * 6) / cols;
		// The slot count is the saved entries, plus the Current card while the account skin is not
		// in the library, plus the add tile while below MAX_SKINS.
		var total = (this.library.entries.size()
				+ (this.profileSkinUrl() != null && this.library.find(this.profileSkinUrl()) == null ? 1 : 0)
				+ (this.library.entries.size() < SkinLibrary.MAX_SKINS ? 1 : 0));
		var rows = (total + cols - 1) / cols;
		this.contentHeight = rows * (88 + 6) - 6 + 2;
		this.clampScroll();

		var interactive = this.mouseY >= gridY && this.mouseY < gridY + this.viewHeight
				&& this.mouseX >= this.rightX && this.mouseX < this.panelX + this.panelWidth;

		ctx.method_44379(this.rightX + 1, gridY, this.panelX + this.panelWidth - 1, gridY + this.viewHeight);

		// The running index places the Current card, then the saved entries, then the add tile, in
		// consecutive slots.
		int index = 0;

		// The worn skin gets its own card while the library doesn't hold it.
		if (this.profileSkinUrl() != null && this.library.find(this.profileSkinUrl()) == null) {
			// This uses the same condition the count above added a slot for.
			var first = this.slotBounds(index++, cols, tileWidth, gridX, gridY);
			this.drawSkinSlot(ctx, null, first[0], first[1], tileWidth, interactive);
		}
		// The loop walks a copy of the entry list, so the list can change without breaking the
		// iteration.
		for (var entry : new ArrayList<>(this.library.entries)) {
			var pxy = this.slotBounds(index++, cols, tileWidth, gridX, gridY);
			// Entries entirely outside the view are skipped but still use up their slot index.
			if (pxy[1] + 88 < gridY || pxy[1] > gridY + this.viewHeight) {
				continue;
			}
			this.drawSkinSlot(ctx, entry, pxy[0], pxy[1], tileWidth, interactive);
		}
		// The add tile takes the next free slot and is not culled.
		if (this.library.entries.size() < SkinLibrary.MAX_SKINS) {
			var pxy = this.slotBounds(index, cols, tileWidth, gridX, gridY);
			var tileX = pxy[0];
			var tileY = pxy[1];
			var hov = interactive && this.isHovered(tileX, tileY, tileWidth, 88);
			var h = this.animateHover("h:add", hov);

			// Dashed border, brighter on hover
			var dash = DrawUtil.lerpColor(0xFF2A2B32, 0xFF4E3D8F, h);
			// The dashes are 2 px long every 4 px along each edge, inset 2 px from the corners.
			for (int px = 0; px < tileWidth - 4; px += 4) {
				ctx.method_25294(tileX + 2 + px, tileY, tileX + 4 + px, tileY + 1, dash);
				ctx.method_25294(tileX + 2 + px, tileY + 88 - 1, tileX + 4 + px, tileY + 88, dash);
			}
			// The left and right edges use the same dash pattern over the 88 px height.
			for (int py = 0; py < 88 - 4; py += 4) {
				ctx.method_25294(tileX, tileY + 2 + py, tileX + 1, tileY + 4 + py, dash);
				ctx.method_25294(tileX + tileWidth - 1, tileY + 2 + py, tileX + tileWidth, tileY + 4 + py, dash);
			}

			// Faint interior fill on hover
			if (h > 0.02f) {
				// The fill starts once the eased hover passes 0.02 and reaches at most alpha 14.
				DrawUtil.drawRoundedRect(ctx, tileX + 1, tileY + 1, tileWidth - 2, 88 - 2, DrawUtil.withAlpha(0xFF9B7BFF, Math.round(14 * h)));
			}

			// + icon with the labels below it
			var pcx = tileX + tileWidth / 2;
			// The plus is centred horizontally, 8 px above the tile's middle, with 14 px arms 2 px
			// thick.
			var pcy = tileY + 88 / 2 - 8;
			var plus = DrawUtil.lerpColor(0xFF4A4B53, 0xFF9B7BFF, h);
			// The horizontal bar of the plus; the next line draws the vertical one.
			ctx.method_25294(pcx - 7, pcy - 1, pcx + 7, pcy + 1, plus);
			ctx.method_25294(pcx - 1, pcy - 7, pcx + 1, pcy + 7, plus);

			// Two text lines sit under the icon, 26 px and 14 px above the tile's bottom.
			var addLabel = "Add skin";
			ctx.method_51433(this.field_22793, addLabel, pcx - this.field_22793.method_1727(addLabel) / 2, tileY + 88 - 26, hov ? 0xFFE4E4EA : 0xFF85868F, false);
			var addHint = "PNG";
			ctx.method_51433(this.field_22793, addHint, pcx - this.field_22793.method_1727(addHint) / 2, tileY + 88 - 14, 0xFF4A4B53, false);

			if (interactive) {
				// Clicking the tile opens the same file dialog as the Add skin button.
				this.addClickArea(tileX, tileY, tileWidth, 88, this::pickSkinFile);
			}
		}

		// method_44380 closes the grid region opened by method_44379 before the scrollbar draws.
		ctx.method_44380();
		this.drawScrollbar(ctx, gridY);
	}

	/** A small pixel heart, eight by seven. */
	public static void drawHeartIcon(class_332 ctx, int x, int y, int color) {
		// Two 2 px bumps on the top row, a full 8 px band on rows 1 and 2, and a 4 px column down
		// to row 6.
		ctx.method_25294(x + 1, y, x + 3, y + 1, color);
		ctx.method_25294(x + 5, y, x + 7, y + 1, color);
		ctx.method_25294(x, y + 1, x + 8, y + 3, color);
		ctx.method_25294(x + 2, y + 3, x + 6, y + 7, color);
	}

	/**
	 * The array order fixes the tab indexes: 0 Skins, 1 Capes, 2 Cosmetics.
	 */
	private static final String[] TAB_NAMES = {"Skins", "Capes", "Cosmetics"};

}
