/*
 * Draws a menu screen with a column of navigation buttons and a column of the saved servers read
 * from class_641, each row showing its ping status and joining that server on click. method_25426
 * reloads the servers and starts one background ping per server through ServerPinger, all sharing
 * one pinger. method_25393 and method_25432 hand work on to that same pinger. Buttons and server
 * rows get their click areas while they are drawn in render, not once at setup.
 */
package gg.pridatra.client.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_429;
import net.minecraft.class_500;
import net.minecraft.class_526;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

/**
 * Panda's main menu, shown in place of the vanilla one. Keeps what the vanilla
 * menu offers (worlds, multiplayer, options, quit), leads to the Panda screens,
 * and lists the saved servers with their ping status; a click joins one.
 */
public final class TitleScreen extends LinkParentScreen {

	/**
	 * One instance serves every ping task started in method_25426 and both pinger hooks below.
	 */
	private final class_644 pinger = new class_644();
	private final List<class_642> servers = new ArrayList<>();

	public TitleScreen() {
		super("Panda Client");
	}

	@Override
	protected void method_25426() {
		// Cleared first, so calling this again rebuilds the list instead of adding duplicates.
		servers.clear();
		class_641 list = new class_641(field_22787);
		list.method_1861();
		for (int i = 0; i < list.method_2984(); i++) {
			class_642 info = list.method_2982(i);
			servers.add(info);
			// A ping looks the address up and connects: not on the game's thread.
			CompletableFuture.runAsync(() -> ServerPinger.pingServer(field_22787, pinger, info));
		}
	}

	// Escape does not leave the main menu, as on the vanilla one.
	@Override
	public boolean method_25422() {
		return false;
	}

	@Override
	public void method_25393() {
		pinger.method_3000();
	}

	@Override
	public void method_25432() {
		pinger.method_3004();
	}

	@Override
	protected void render(class_332 ctx, float delta) {
		renderBackground(ctx, delta);
		// The layout sits about 200 px left of centre, but never closer than 16 px to the edge: a
		// width of 854 gives x 227, a width of 300 gives 16.
		int x = Math.max(16, field_22789 / 2 - 200);
		int y = Math.max(16, field_22790 / 2 - 110);

		DrawUtil.drawPandaIcon(ctx, x, y + 1, 0);
		ctx.method_51433(field_22793, "PANDA CLIENT", x + 10, y, 0xFF9B7BFF, false);
		ctx.method_51433(field_22793, "Playing as " + field_22787.method_1548().method_1676(), x, y + 14, 0xFF85868F, false);

		int buttonY = y + 34;
		buttonY = button(ctx, x, buttonY, "Singleplayer", true, () -> field_22787.method_1507(new class_526(this)));
		buttonY = button(ctx, x, buttonY, "Multiplayer", false, () -> field_22787.method_1507(new class_500(this)));
		buttonY = button(ctx, x, buttonY, "Panda Menu", false, () -> field_22787.method_1507(new MenuScreen(this)));
		buttonY = button(ctx, x, buttonY, "Wardrobe", false, () -> field_22787.method_1507(new SkinScreen(this)));
		buttonY = button(ctx, x, buttonY, "Accounts", false, () -> field_22787.method_1507(new AccountsScreen(this)));
		buttonY = button(ctx, x, buttonY, "Options", false, () -> field_22787.method_1507(new class_429(this, field_22787.field_1690)));
		button(ctx, x, buttonY, "Quit Game", false, field_22787::method_1592);

		// The server column starts 150 px right of the buttons. Its width is capped at 250 and
		// shrinks to keep a 16 px right margin; for example, width 854 with x 227 gives min(250,
		// 611) = 250.
		renderServers(ctx, x + 150, y + 34, Math.min(250, field_22789 - x - 166));
	}

	private int button(class_332 ctx, int x, int y, String label, boolean accent, Runnable action) {
		DrawUtil.drawButton(ctx, field_22793, x, y, 130, 20, label, isHovered(x, y, 130, 20), accent);
		addClickArea(x, y, 130, 20, action);
		// Each button is 20 px high with a 4 px gap, so the next one starts 24 px lower.
		return y + 24;
	}

	private void renderServers(class_332 ctx, int x, int y, int width) {
		ctx.method_51433(field_22793, "SERVERS", x, y - 12, 0xFF4A4B53, false);
		if (servers.isEmpty()) {
			ctx.method_51433(field_22793, "No saved servers. Add one under Multiplayer.", x, y + 4, 0xFF85868F, false);
			return;
		}
		for (class_642 info : servers) {
			// Rows are 26 px high and placed 30 px apart. The hover test uses the same box as the
			// click area.
			boolean hovered = isHovered(x, y, width, 26);
			DrawUtil.drawRoundedRect(ctx, x, y, width, 26, hovered ? 0xFF25262C : 0xFF18191D);
			ctx.method_51433(field_22793, info.field_3752, x + 6, y + 4, 0xFFE4E4EA, false);
			ctx.method_51433(field_22793, info.field_3761, x + 6, y + 15, 0xFF85868F, false);
			String status = statusText(info);
			// The status is right-aligned 6 px inside the row, and it is green only for
			// SUCCESSFUL.
			ctx.method_51433(field_22793, status, x + width - 6 - field_22793.method_1727(status), y + 4,
					ServerPinger.statusOf(info) == ServerPinger.PingStatus.SUCCESSFUL ? 0xFF7BE08A : 0xFF85868F, false);
			// The click parses info.field_3761 with class_639.method_2950 and passes it, together
			// with info, to class_412.method_36877.
			addClickArea(x, y, width, 26, () -> class_412.method_36877(this, field_22787, class_639.method_2950(info.field_3761), info, false, null));
			y += 30;
		}
	}

	private static String statusText(class_642 info) {
		// The switch covers all four statuses used here, with no default branch.
		return switch (ServerPinger.statusOf(info)) {
			case SUCCESSFUL -> info.field_3758 + " ms";
			case INCOMPATIBLE -> "Incompatible";
			case UNREACHABLE -> "Can't reach";
			case PINGING -> "Pinging...";
		};
	}
}
