package gg.pridatra.client.hud;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletionException;

import net.minecraft.class_332;

@SuppressWarnings("null")
public final class AccountsScreen extends LinkParentScreen {

	private final LinkParentScreen parent;

	private List<SpotifyAccounts.AccountLogin> accounts = List.of();
	private Set<String> connectedIds = Set.of();
	private SpotifyAccounts.DeviceLogin pendingLogin;
	private String statusText;
	private boolean statusIsError;
	private boolean signingIn;
	private boolean accountsLoaded;
	private long lastRefresh;

	public AccountsScreen(LinkParentScreen parent) {
		super("Accounts");
		this.parent = parent;
	}

	@Override
	protected final void method_25426() {
		if (SpotifyAccounts.isAvailable()) {
			refreshAccounts();
		}
	}

	private void refreshAccounts() {
		lastRefresh = System.currentTimeMillis();
		// Results are applied inside field_22787.execute, not on the future's completion thread.
		SpotifyAccounts.listAccounts().whenComplete((listing, err) -> field_22787.execute(() -> {
			// Set even on failure, so the loading line is replaced.
			accountsLoaded = true;
			if (err != null) {
				setStatus(describeError(err), true);
				return;
			}
			accounts = listing.accounts;
			// The account we were waiting for just showed up.
			if (pendingLogin != null) {
				// The first account missing from the snapshot taken in beginSignIn is taken to be
				// the new login and switched to. A listing error with nothing new ends the wait.
				SpotifyAccounts.AccountLogin added = accounts.stream()
						.filter(account -> !connectedIds.contains(account.id))
						.findFirst().orElse(null);
				if (added != null) {
					pendingLogin = null;
					switchAccount(added);
					return;
				}
				if (listing.error != null) {
					pendingLogin = null;
					setStatus(listing.error, true);
				}
			}
		}));
	}

	/**
	 * Any status update also ends the signing-in state.
	 */
	private void setStatus(String text, boolean isError) {
		statusText = text;
		statusIsError = isError;
		signingIn = false;
	}

	private static String describeError(Throwable error) {
		Throwable cause = error;
		// Unwraps CompletionException and message-less wrappers until it reaches a cause with a
		// message or one with no further cause.
		while (cause.getCause() != null && (cause.getMessage() == null || cause instanceof CompletionException)) {
			cause = cause.getCause();
		}
		return cause.getMessage() == null ? "Something went wrong." : cause.getMessage();
	}

	private boolean isActiveAccount(SpotifyAccounts.AccountLogin account) {
		if (field_22787.method_1548().method_44717() == null) return false;
		// Ids match ignoring dashes and case, so a dashed id equals its undashed form.
		return account.id.replace("-", "").equalsIgnoreCase(field_22787.method_1548().method_44717().toString().replace("-", ""));
	}

	private void switchAccount(SpotifyAccounts.AccountLogin account) {
		// Does nothing while a sign-in is running or for the account already in use. It is refused
		// while field_1687 is set.
		if (signingIn || isActiveAccount(account)) return;
		if (field_22787.field_1687 != null) {
			setStatus("Leave the world first to switch accounts.", true);
			return;
		}
		signingIn = true;
		statusText = "Signing in as " + account.name + "...";
		statusIsError = false;
		SpotifyAccounts.loginAs(account.id).whenComplete((login, err) -> field_22787.execute(() -> {
			if (err != null) {
				setStatus(describeError(err), true);
				return;
			}
			AccountSwitcher.switchAccount(field_22787, login);
			setStatus("Now playing as " + login.username + ".", false);
			refreshAccounts();
		}));
	}

	private void beginSignIn() {
		if (signingIn) return;
		signingIn = true;
		statusText = "Opening the sign-in window...";
		statusIsError = false;
		// Snapshot so the next refresh can spot the account that was just added.
		Set<String> ids = new HashSet<>();
		for (SpotifyAccounts.AccountLogin account : accounts) {
			ids.add(account.id);
		}
		connectedIds = ids;
		SpotifyAccounts.startSignIn().whenComplete((device, err) -> field_22787.execute(() -> {
			if (err != null) {
				setStatus(describeError(err), true);
				return;
			}
			// From here on, the Add account button is disabled by pendingLogin rather than by
			// signingIn.
			pendingLogin = device;
			signingIn = false;
			statusText = null;
			// Put the code on the clipboard.
			if (device.code != null) {
				field_22787.field_1774.method_1455(device.code);
			}
		}));
	}

	@Override
	@SuppressWarnings("null")
	protected final void render(class_332 ctx, float delta) {
		if (field_22787.field_1687 == null) {
			renderBackground(ctx, delta);
		}
		ctx.method_25294(0, 0, field_22789, field_22790, 0xB0060709);

		// While a login is pending, the list is polled every 2 seconds. A failed poll leaves
		// pendingLogin set, so polling continues.
		if (pendingLogin != null && System.currentTimeMillis() - lastRefresh > 2000) {
			refreshAccounts();
		}

		// Keeps at least 16 px on each side of the panel.
		int width = Math.min(300, field_22789 - 32);
		boolean launcherManaged = SpotifyAccounts.isAvailable();

		int rowHeight = 28;
		int accountRows = launcherManaged ? Math.max(1, accounts.size()) : 0;
		// Panel height is 30 for the header, then 28 per account row (at least one, for the
		// loading or empty line) or 44 for the launcher notice, then 62 for the sign-in box, 16
		// for the status line and 36 for the buttons. For example, three accounts while waiting
		// gives 30+84+62+36 = 212. The drawing below must advance rowY by these same amounts.
		int height = 30 + (launcherManaged ? accountRows * rowHeight : 44)
				+ (pendingLogin != null ? 62 : 0)
				+ (statusText != null ? 16 : 0)
				+ 36;
		int x = (field_22789 - width) / 2;
		int y = Math.max(12, (field_22790 - height) / 2);

		DrawUtil.drawShadow(ctx, x, y, width, height);
		DrawUtil.drawRoundedBorder(ctx, x, y, width, height, 0xF2101114, 0xFF2A2B32);
		ctx.method_51433(field_22793, "ACCOUNTS", x + 12, y + 12, 0xFF9B7BFF, false);
		String playingAs = field_22787.method_1548().method_1676();
		ctx.method_51433(field_22793, "Playing as " + playingAs,
				x + width - 12 - field_22793.method_1727("Playing as " + playingAs), y + 12, 0xFF85868F, false);

		int rowY = y + 30;
		if (!launcherManaged) {
			// Not launched through Panda, so there is no launcher to hand off to.
			ctx.method_51433(field_22793, "Start the game from Panda Client", x + 12, rowY + 2, 0xFFE4E4EA, false);
			ctx.method_51433(field_22793, "to switch accounts here. In the", x + 12, rowY + 14, 0xFF85868F, false);
			ctx.method_51433(field_22793, "Minecraft Launcher, switch there.", x + 12, rowY + 26, 0xFF85868F, false);
			rowY += 44;
		} else if (!accountsLoaded) {
			ctx.method_51433(field_22793, "Loading accounts...", x + 12, rowY + 8, 0xFF85868F, false);
			rowY += rowHeight;
		} else if (accounts.isEmpty()) {
			ctx.method_51433(field_22793, "No accounts yet. Add one below.", x + 12, rowY + 8, 0xFF85868F, false);
			rowY += rowHeight;
		} else {
			for (SpotifyAccounts.AccountLogin account : accounts) {
				boolean active = isActiveAccount(account);
				boolean hovered = isHovered(x + 6, rowY, width - 12, 26) && !active;

				if (active || hovered) {
					DrawUtil.drawRoundedRect(ctx, x + 6, rowY, width - 12, 26, active ? 0x304E3D8F : 0x18FFFFFF);
				}
				// Initial in a flat badge, tinted from the name.
				DrawUtil.drawRoundedRect(ctx, x + 10, rowY + 4, 18, 18, 0xFF000000 | account.name.hashCode() & 0x7F7F7F | 0x404040);
				String initial = account.name.isEmpty() ? "?" : account.name.substring(0, 1).toUpperCase();
				ctx.method_51433(field_22793, initial, x + 19 - field_22793.method_1727(initial) / 2, rowY + 9, 0xFFF3F3F6, true);

				ctx.method_51433(field_22793, account.name, x + 34, rowY + 4, active ? 0xFFF3F3F6 : 0xFFE4E4EA, false);
				String status = active ? "Playing"
						: account.needsSignIn ? "Sign in again in Panda Client"
						: hovered ? "Switch" : "Microsoft account";
				ctx.method_51433(field_22793, status, x + 34, rowY + 15,
						active ? 0xFF5FE3A1 : account.needsSignIn ? 0xFFF2C46B : hovered ? 0xFF9B7BFF : 0xFF4A4B53, false);

				// Active rows and rows that need a fresh sign-in get no click area.
				if (!active && !account.needsSignIn) {
					addClickArea(x + 6, rowY, width - 12, 26, () -> switchAccount(account));
				}
				rowY += rowHeight;
			}
		}

		if (pendingLogin != null) {
			DrawUtil.drawRoundedBorder(ctx, x + 10, rowY + 2, width - 20, 54, 0xFF18191D, 0xFF2A2B32);
			// Shows one to three dots, advancing every 400 ms.
			String waiting = ".".repeat(1 + (int) ((System.currentTimeMillis() / 400) % 3));
			if (pendingLogin.code == null) {
				ctx.method_51433(field_22793, "Sign in with any Microsoft account", x + 18, rowY + 9, 0xFFE4E4EA, false);
				ctx.method_51433(field_22793, "in the window that just opened.", x + 18, rowY + 21, 0xFF85868F, false);
				ctx.method_51433(field_22793, "Waiting" + waiting, x + 18, rowY + 39, 0xFF9B7BFF, false);
			} else {
				ctx.method_51433(field_22793, "Enter this code in the sign-in window", x + 18, rowY + 9, 0xFFE4E4EA, false);
				// The code is drawn at double size.
				int codeWidth = field_22793.method_1727(pendingLogin.code) * 2;
				RenderHelper.pushMatrix(ctx);
				RenderHelper.translate(ctx, x + 18, rowY + 24);
				RenderHelper.scale(ctx, 2.0F, 2.0F);
				ctx.method_51433(field_22793, pendingLogin.code, 0, 0, 0xFFF3F3F6, false);
				RenderHelper.popMatrix(ctx);
				ctx.method_51433(field_22793, "Copied. Waiting" + waiting, x + 26 + codeWidth, rowY + 28, 0xFF85868F, false);
			}
			rowY += 62;
		}

		if (statusText != null) {
			ctx.method_51433(field_22793, field_22793.method_27523(statusText, width - 24),
					x + 12, rowY + 4, statusIsError ? 0xFFFF7B7B : 0xFF85868F, false);
		}

		int buttonY = y + height - 30;
		// Leaves a 10 px margin on each side and between the buttons. A 300 px panel gives two 135
		// px buttons.
		int buttonWidth = (width - 30) / 2;
		if (launcherManaged) {
			boolean hover = isHovered(x + 10, buttonY, buttonWidth, 20);
			DrawUtil.drawButton(ctx, field_22793, x + 10, buttonY, buttonWidth, 20,
					pendingLogin != null ? "Waiting..." : "Add account", hover, false);
			if (pendingLogin == null) {
				addClickArea(x + 10, buttonY, buttonWidth, 20, this::beginSignIn);
			}
		}
		// Without the launcher, only Done is shown, and it is centered.
		int doneX = launcherManaged ? x + 20 + buttonWidth : x + (width - buttonWidth) / 2;
		boolean doneHover = isHovered(doneX, buttonY, buttonWidth, 20);
		DrawUtil.drawButton(ctx, field_22793, doneX, buttonY, buttonWidth, 20, "Done", doneHover, true);
		addClickArea(doneX, buttonY, buttonWidth, 20, this::method_25419);
	}

	@Override
	public final void method_25419() {
		field_22787.method_1507(parent);
	}
}
