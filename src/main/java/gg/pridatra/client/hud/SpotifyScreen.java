/*
 * Draws a centred panel for controlling Spotify playback and handles its mouse and keyboard input.
 * When SpotifyClient.isLocalPlayer() is true, render shows only the player column. Otherwise it
 * asks for SpotifyAuth sign-in and then shows the player beside a tabbed list of playlists, search
 * results or devices. List data comes from SpotifyClient futures, and their callbacks are passed
 * to field_22787.execute before they write to this screen's fields. Typing edits searchQuery,
 * render submits a search once typing pauses, and slider drags wait in pending fields until
 * commitPending sends them.
 */
package gg.pridatra.client.hud;

import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Every clickable control is registered with addClickArea while it is drawn, using the same
 * rectangle as the drawn control, so hit regions follow the current layout.
 */
public final class SpotifyScreen extends LinkParentScreen {

    private final class_437 parentScreen;
    private Tab tab = Tab.PLAYLISTS;

    /**
     * searchQuery is the live text. submittedQuery is the untrimmed text last sent, so render can
     * tell whether the current text still needs a search and late results can be checked against
     * it.
     */
    private String searchQuery = "";
    private String submittedQuery = "";
    /**
     * Set on every edit; render waits until 400 ms have passed since this time before it searches.
     */
    private long lastTypeTime;
    /**
     * Null means not loaded yet, which makes render start a load; a failed load leaves an empty
     * list, so a load is not retried every frame.
     */
    private List<SpotifyClient.PlaylistItem> playlists;
    private boolean playlistsLoading;
    private List<SpotifyClient.PlaylistItem> searchResults = List.of();
    private boolean searching;
    /**
     * Null until refreshDevices completes, which shows "Looking for devices..." on the Devices
     * tab.
     */
    private List<SpotifyClient.Device> devices;
    /**
     * Error text shown in place of the rows; setTab and a successful search clear it.
     */
    private String statusMessage = "";

    /**
     * scroll is the target offset in pixels and is clamped in render; scrollSmooth eases toward it
     * each frame and is the value actually used to place rows.
     */
    private float scroll;
    private float scrollSmooth;
    private int contentHeight;
    private int viewportHeight;

    /**
     * -1 means no drag is waiting. pendingProgress is a fraction of the track from 0 to 1, and
     * pendingVolume is a percent from 0 to 100.
     */
    private float pendingProgress = -1f;
    private long progressChangeTime;
    private int pendingVolume = -1;
    private long volumeChangeTime;

    public SpotifyScreen(class_437 parent) {
        super("Spotify");
        this.parentScreen = parent;
    }

    @Override
    public final void method_25419() {
        // The Back button uses this same method as its click action.
        this.field_22787.method_1507(parentScreen);
    }

    @Override
    protected final void render(class_332 ctx, float delta) {
        if (this.field_22787.field_1687 == null) this.renderBackground(ctx, delta);
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, -1341782263);

        boolean onThisPc = SpotifyClient.isLocalPlayer();
        // The remote layout is wider to fit the list beside the player. For example, a width of
        // 1000 gives min(976, 580) = 580, and a width of 400 gives 376.
        int panelW = Math.min(this.field_22789 - 24, onThisPc ? 320 : 580);
        int panelH = Math.min(this.field_22790 - 24, onThisPc ? 310 : 330);
        int panelX = (this.field_22789 - panelW) / 2;
        int panelY = (this.field_22790 - panelH) / 2;

        DrawUtil.drawShadow(ctx, panelX, panelY, panelW, panelH);
        DrawUtil.drawRoundedBorder(ctx, panelX, panelY, panelW, panelH, -233828076, -14013646);

        DrawUtil.drawButton(ctx, this.field_22793, panelX + 10, panelY + 10, 44, 16, "< Back",
            this.isHovered(panelX + 10, panelY + 10, 44, 16), false);
        // The click rectangle matches the drawn Back button exactly.
        this.addClickArea(panelX + 10, panelY + 10, 44, 16, this::method_25419);

        DrawUtil.drawCutRect(ctx, panelX + 62, panelY + 15, 6, 6, -14756000);
        ctx.method_51433(this.field_22793, "Spotify", panelX + 72, panelY + 14, -789514, false);

        ctx.method_25294(panelX + 1, panelY + 36, panelX + panelW - 1, panelY + 37, -14013646);

        if (onThisPc) {
            // The device badge only shows while something is playing.
            String device = SpotifyClient.deviceName();
            // The badge is right-aligned 10 px from the panel edge, and its text sits 7 px inside
            // it, half of the 14 px padding.
            if (!device.isEmpty() && SpotifyClient.nowPlaying() != null) {
                String text = "On " + device;
                int badgeW = this.field_22793.method_1727(text) + 14;
                DrawUtil.drawRoundedRect(ctx, panelX + panelW - badgeW - 10, panelY + 10, badgeW, 16, -15197923);
                ctx.method_51433(this.field_22793, text, panelX + panelW - badgeW - 3, panelY + 14, -8026481, false);
            }
            // Runs before drawPlayer so that a settled drag is sent and cleared before the slider
            // reads its value for this frame.
            this.commitPending();
            this.drawPlayer(ctx, panelX + 24, panelY + 48, panelW - 48, panelY + panelH - 26);
            this.drawCentered(ctx, "Works with Spotify Free. No sign-in needed.",
                panelX + 10, panelY + panelH - 18, panelW - 20, -11908269);
            // Local mode ends here, so sign-in, tabs and lists are never drawn for it.
            return;
        }

        if (!SpotifyAuth.isSignedIn()) {
            this.drawSignIn(ctx, panelX, panelY, panelW, panelH);
            return;
        }

        int signOutW = this.field_22793.method_1727("Sign out") + 16;
        DrawUtil.drawButton(ctx, this.field_22793, panelX + panelW - signOutW - 10, panelY + 10, signOutW, 16,
            "Sign out", this.isHovered(panelX + panelW - signOutW - 10, panelY + 10, signOutW, 16), false);
        // Clearing the cached lists makes the next signed-in render load playlists again, because
        // playlists becomes null while playlistsLoading is false.
        this.addClickArea(panelX + panelW - signOutW - 10, panelY + 10, signOutW, 16, () -> {
            SpotifyAuth.signOut();
            playlists = null;
            searchResults = List.of();
            devices = null;
        });

        // The loading flag stops a new request from starting on every frame while one is still
        // outstanding.
        if (playlists == null && !playlistsLoading) {
            playlistsLoading = true;
            SpotifyClient.loadPlaylists().whenComplete((list, err) -> field_22787.execute(() -> {
                playlistsLoading = false;
                if (err != null) {
                    playlists = List.of();
                    statusMessage = SpotifyClient.errorMessage(err);
                } else {
                    playlists = list;
                }
            }));
        }

        // Search runs once typing has paused for 400 ms.
        if (tab == Tab.SEARCH && !searchQuery.isBlank() && !searchQuery.equals(submittedQuery)
            && System.currentTimeMillis() - lastTypeTime > 400) {
            // submitSearch copies searchQuery into submittedQuery, so this condition stays false
            // until the text changes again.
            this.submitSearch();
        }

        this.commitPending();

        // For example, panelW 580 gives min(220, 232) = 220, and panelW 400 gives 160.
        int playerW = Math.min(220, panelW * 2 / 5);
        ctx.method_25294(panelX + playerW, panelY + 37, panelX + playerW + 1, panelY + panelH - 1, -14013646);
        this.drawPlayer(ctx, panelX + 14, panelY + 46, playerW - 28, panelY + panelH - 8);

        int listX = panelX + playerW + 1;
        int listW = panelW - playerW - 2;
        int listY = panelY + 37;
        int listH = panelH - 38;

        // Tabs are laid out left to right, each as wide as its label plus 16 with a 4 px gap;
        // after the loop tabX marks the end of the tab row, which the hint check below relies on.
        int tabX = listX + 10;
        for (Tab t : Tab.values()) {
            int tabW = this.field_22793.method_1727(t.label) + 16;
            boolean active = this.tab == t;
            boolean hovered = this.isHovered(tabX, listY + 8, tabW, 16);
            DrawUtil.drawRoundedRect(ctx, tabX, listY + 8, tabW, 16,
                active ? -14342612 : hovered ? -15197923 : 0);
            ctx.method_51433(this.field_22793, t.label, tabX + 8, listY + 12,
                active ? -789514 : -8026481, false);
            // The lambda captures this iteration's t, so each area switches to its own tab.
            this.addClickArea(tabX, listY + 8, tabW, 16, () -> this.setTab(t));
            tabX += tabW + 4;
        }

        int bodyY = listY + 30;
        if (tab == Tab.SEARCH) {
            DrawUtil.drawRoundedBorder(ctx, listX + 10, bodyY, listW - 20, 16, -15197923, -14013646);
            boolean empty = searchQuery.isEmpty();
            String shown = empty ? "Type a song or artist..."
                : searchQuery + (System.currentTimeMillis() / 500 % 2 == 0 ? "_" : "");
            String fit = this.field_22793.method_27523(shown, listW - 32);
            ctx.method_51433(this.field_22793, fit, listX + 16, bodyY + 4,
                empty ? -11908269 : -1776406, false);
            bodyY += 22;
        } else if (tab == Tab.PLAYLISTS) {
            String hint = "Type anywhere to search";
            int hintX = listX + listW - 10 - this.field_22793.method_1727(hint);
            // The hint is skipped when its left edge would come within 6 px of the tab row on
            // narrow panels.
            if (hintX > tabX + 6) ctx.method_51433(this.field_22793, hint, hintX, listY + 12, -11908269, false);
        }

        ctx.method_25294(listX, bodyY, listX + listW, bodyY + 1, -14013646);
        int rowsY = bodyY + 1;
        int rowsH = listY + listH - bodyY - 1;
        // Stored for the scroll clamp below and for the row clipping.
        this.viewportHeight = rowsH;

        // Picks the list for the active tab; the result may be null before loading finishes.
        List<?> rows = tab == Tab.DEVICES ? devices
            : tab == Tab.SEARCH ? searchResults : playlists;
        String empty = null;
        // The first matching case wins. On the Devices tab only the devices state counts; on the
        // other tabs an error message comes before the search hint, "Searching..." and loading.
        // For example, a pending search with no earlier results shows "Searching...".
        if (tab == Tab.DEVICES) {
            if (devices == null) empty = "Looking for devices...";
            else if (devices.isEmpty()) empty = "No devices found. Open Spotify on your PC or phone.";
        } else if (!statusMessage.isEmpty()) {
            empty = statusMessage;
        } else if (tab == Tab.SEARCH && searchQuery.isBlank()) {
            empty = "Search for any song on Spotify.";
        } else if (tab == Tab.SEARCH && searching && searchResults.isEmpty()) {
            empty = "Searching...";
        } else if (rows == null) {
            empty = "Loading playlists...";
        } else if (rows.isEmpty()) {
            empty = tab == Tab.SEARCH ? "No songs found." : "No playlists yet.";
        }

        int itemH = 24;
        int rowCount = rows == null ? 0 : rows.size();
        this.contentHeight = rowCount * itemH;
        // Clamps to 0 through max(0, content − viewport). For example, 10 rows make 240 px, and
        // with a 200 px viewport scroll stays between 0 and 40.
        this.scroll = Math.max(0, Math.min(Math.max(0, this.contentHeight - this.viewportHeight), this.scroll));
        // Moves 40 percent of the remaining gap each frame; going from 0 to a target of 40 gives
        // 16, then 25.6, then 31.4.
        this.scrollSmooth += (this.scroll - this.scrollSmooth) * 0.4f;

        // Messages wrap to listW − 24 at 10 px per line, and the method returns before any rows
        // are drawn.
        if (empty != null) {
            int ey = rowsY + 12;
            for (class_5481 line : this.field_22793.method_1728(class_5348.method_29430(empty), listW - 24)) {
                ctx.method_51430(this.field_22793, line, listX + 12, ey, -8026481, false);
                ey += 10;
            }
            return;
        }

        // Called with the rows rectangle before the loop and matched by method_44380 after it.
        ctx.method_44379(listX, rowsY, listX + listW, rowsY + this.viewportHeight);
        boolean rowHover = this.isHovered(listX, rowsY, listW, this.viewportHeight);
        for (int i = 0; i < rowCount; i++) {
            // For example, row 3 with scrollSmooth 30 is drawn at rowsY + 72 − 30 = rowsY + 42.
            int y = rowsY + i * itemH - Math.round(this.scrollSmooth);
            // Rows wholly above or below the viewport are skipped, so they get no drawing and no
            // click area.
            if (y + itemH < rowsY || y > rowsY + this.viewportHeight) continue;
            // rowHover stops a row that is partly scrolled out of view from reacting to a cursor
            // over its hidden part.
            boolean hovered = rowHover && this.isHovered(listX, y, listW, itemH);
            if (hovered) ctx.method_25294(listX, y, listX + listW, y + itemH, -15197923);
            // The click area covers only the visible slice of the row, so a cursor outside the
            // list cannot trigger it.
            int clipTop = Math.max(rowsY, y);
            int clipBottom = Math.min(y + itemH, rowsY + this.viewportHeight);
            int clipH = clipBottom - clipTop;

            if (tab == Tab.DEVICES) {
                SpotifyClient.Device device = devices.get(i);
                DrawUtil.drawCutRect(ctx, listX + 12, y + 9, 6, 6, device.active ? -14756000 : -11908269);
                ctx.method_51433(this.field_22793, this.field_22793.method_27523(device.name, listW - 40),
                    listX + 26, y + 4, device.active ? -14756000 : -1776406, false);
                ctx.method_51433(this.field_22793, device.subtitle, listX + 26, y + 14, -8026481, false);
                // Only inactive devices are clickable; after the transfer, refreshDevices reloads
                // the list so the active flag updates.
                if (hovered && !device.active) this.addClickArea(listX, clipTop, listW, clipH, () ->
                    SpotifyClient.transferTo(device).thenRun(() -> field_22787.execute(this::refreshDevices)));
                continue;
            }

            // Index i is valid because rowCount was taken from this same list.
            SpotifyClient.PlaylistItem item = (tab == Tab.SEARCH ? searchResults : playlists).get(i);
            AlbumArtCache.CachedImage art = AlbumArtCache.get(item.imageUrl, 64);
            if (art != null) {
                RenderHelper.drawTexture(ctx, art.texture, listX + 10, y + 3, 0.0F, 0.0F, 18, 18, 64, 64, 64, 64);
            } else {
                // Without art, a uri ending in ":collection" gets a different placeholder colour.
                boolean liked = item.uri.endsWith(":collection");
                ctx.method_25294(listX + 10, y + 3, listX + 28, y + 21, liked ? -11847000 : -14803163);
                PixelIcons.drawNoteIcon(ctx, listX + 13, y + 5, liked ? -789514 : -11908269);
            }

            // Search rows leave 22 px more on the right for the queue button placed 26 px from the
            // edge.
            int textW = listW - 40 - (tab == Tab.SEARCH ? 22 : 0);
            ctx.method_51433(this.field_22793, this.field_22793.method_27523(item.title, textW),
                listX + 34, y + 3, hovered ? -789514 : -1776406, false);
            ctx.method_51433(this.field_22793, this.field_22793.method_27523(item.subtitle, textW),
                listX + 34, y + 13, -8026481, false);

            if (hovered) {
                this.addClickArea(listX, clipTop, listW, clipH, () -> SpotifyClient.playItem(item));
                if (tab == Tab.SEARCH) {
                    int qx = listX + listW - 26;
                    boolean qHover = this.isHovered(qx, y + 4, 16, 16);
                    DrawUtil.drawRoundedRect(ctx, qx, y + 4, 16, 16, qHover ? -14342612 : -233828076);
                    PixelIcons.drawPlusIcon(ctx, qx + 6, y + 9, qHover ? -14756000 : -8026481);
                    this.addClickArea(qx, y + 4, 16, 16, () -> SpotifyClient.queueItem(item));
                }
            }
        }
        ctx.method_44380();
    }

    private void drawPlayer(class_332 ctx, int x, int y, int w, int bottom) {
        SpotifyClient.NowPlaying np = SpotifyClient.nowPlaying();
        // For example, with w 172 and 256 px of height, art is min(172, min(120, 144)) = 120. With
        // only 140 px, min gives 28 and the 40 px floor applies.
        int art = Math.max(40, Math.min(w, Math.min(120, bottom - y - 112)));
        int artX = x + (w - art) / 2;
        // Falls back to the placeholder when nothing is playing or the cache returns null.
        AlbumArtCache.CachedImage image = np == null ? null : AlbumArtCache.get(np.imageUrl, 300);
        if (image != null) {
            RenderHelper.drawTexture(ctx, image.texture, artX, y, 0.0F, 0.0F, art, art, 300, 300, 300, 300);
        } else {
            ctx.method_25294(artX, y, artX + art, y + art, -14803163);
            PixelIcons.drawNoteIcon(ctx, artX + art / 2 - 6, y + art / 2 - 7,
                np == null ? -11908269 : -14756000);
        }

        int ty = y + art + 8;
        boolean onThisPc = SpotifyClient.isLocalPlayer();
        if (np == null) {
            this.drawCentered(ctx, SpotifyClient.isIdle() ? "Nothing playing" : "Loading...", x, ty, w, -789514);
            this.drawCentered(ctx, this.field_22793.method_27523(
                onThisPc ? "Open Spotify on this PC and press play." : "Pick a playlist or search to start.", w), x, ty + 11, w, -8026481);
        } else {
            this.drawCentered(ctx, this.field_22793.method_27523(np.title, w), x, ty, w, -789514);
            this.drawCentered(ctx, this.field_22793.method_27523(np.artist, w), x, ty + 11, w, -8026481);
        }
        ty += 26;

        int duration = np == null ? 0 : np.durationMs;
        // A pending drag overrides live progress, so the handle stays under the cursor. Otherwise,
        // 90000 of 180000 ms gives 0.5, and a duration of 0 gives 0 instead of dividing by zero.
        float progress = pendingProgress >= 0 ? pendingProgress
            : duration <= 0 ? 0f : (float) SpotifyClient.progressMs() / duration;
        DrawUtil.drawSlider(ctx, x, ty, w, progress);
        // Seeking is offered only when a track exists and SpotifyClient.canSeek() is true;
        // otherwise the slider is drawn but not registered.
        if (np != null && SpotifyClient.canSeek()) {
            this.addSlider(x, ty, w, 10, value -> {
                pendingProgress = value;
                progressChangeTime = System.currentTimeMillis();
            });
        }
        ty += 12;
        // Uses the displayed fraction, so the label follows a drag; 0.5 × 180000 rounds to 90000
        // and shows "1:30".
        String left = formatTime(Math.round(progress * duration));
        String right = formatTime(duration);
        ctx.method_51433(this.field_22793, left, x, ty, -11908269, false);
        ctx.method_51433(this.field_22793, right, x + w - this.field_22793.method_1727(right), ty, -11908269, false);
        ty += 14;

        // Controls are placed around the centre cx: play at cx − 11 (22 px), previous and next at
        // cx − 35 and cx + 21, and the optional shuffle and repeat at cx − 59 and cx + 45.
        int cx = x + w / 2;
        int buttonsY = ty;
        // The glyph runnable runs after the background, so the icon is drawn on top of it.
        this.drawButton(ctx, cx - 11, buttonsY, 22, 22, true, () -> {
            if (SpotifyClient.isPlaying()) PixelIcons.drawPauseIcon(ctx, cx - 3, buttonsY + 8, -15856872, 1);
            else PixelIcons.drawPlayIcon(ctx, cx - 2, buttonsY + 8, -15856872, 1);
        }, SpotifyClient::togglePlayPause);
        this.drawButton(ctx, cx - 35, buttonsY + 4, 14, 14, false,
            () -> PixelIcons.drawSkipPreviousIcon(ctx, cx - 32, buttonsY + 8, -1776406, 1), SpotifyClient::skipPrevious);
        this.drawButton(ctx, cx + 21, buttonsY + 4, 14, 14, false,
            () -> PixelIcons.drawSkipNextIcon(ctx, cx + 25, buttonsY + 8, -1776406, 1), SpotifyClient::skipNext);
        if (SpotifyClient.hasShuffle()) {
            int color = SpotifyClient.isShuffling() ? -14756000 : -8026481;
            this.drawButton(ctx, cx - 59, buttonsY + 4, 14, 14, false,
                () -> PixelIcons.drawShuffleIcon(ctx, cx - 56, buttonsY + 8, color), SpotifyClient::toggleShuffle);
        }
        if (SpotifyClient.hasRepeat()) {
            SpotifyClient.RepeatMode mode = SpotifyClient.repeatMode();
            // TRACK mode adds a small dot under the repeat icon to tell it from the other modes.
            int color = mode == SpotifyClient.RepeatMode.OFF ? -8026481 : -14756000;
            this.drawButton(ctx, cx + 45, buttonsY + 4, 14, 14, false, () -> {
                PixelIcons.drawRepeatIcon(ctx, cx + 48, buttonsY + 8, color);
                if (mode == SpotifyClient.RepeatMode.TRACK) ctx.method_25294(cx + 51, buttonsY + 16, cx + 53, buttonsY + 18, -14756000);
            }, SpotifyClient::cycleRepeat);
        }
        ty += 30;

        int volume = pendingVolume >= 0 ? pendingVolume : SpotifyClient.volume();
        // A negative volume hides the whole volume row and its slider.
        if (volume >= 0) {
            PixelIcons.drawSpeakerState(ctx, x, ty + 2, -8026481, volume == 0);
            DrawUtil.drawSlider(ctx, x + 14, ty, w - 14, volume / 100f);
            this.addSlider(x + 14, ty, w - 14, 10, value -> {
                // For example, a slider value of 0.734 becomes 73 percent.
                pendingVolume = Math.round(value * 100f);
                volumeChangeTime = System.currentTimeMillis();
            });
            ty += 16;
        }

        // Remote mode only: clicking the device label opens the Devices tab, and setTab then
        // refreshes the device list.
        if (!onThisPc) {
            String active = SpotifyClient.activeDeviceName();
            String label = active.isEmpty() ? "Choose a device" : "On " + active;
            boolean hover = this.isHovered(x, ty, w, 10);
            this.drawCentered(ctx, this.field_22793.method_27523(label, w), x, ty, w,
                hover ? -789514 : -14756000);
            this.addClickArea(x, ty, w, 10, () -> this.setTab(Tab.DEVICES));
            ty += 14;
        }

        String note = SpotifyClient.footerText();
        if (!note.isEmpty()) {
            for (class_5481 line : this.field_22793.method_1728(class_5348.method_29430(note), w)) {
                // Stops before a 9 px line would go past bottom, so the footer never spills out of
                // the player area.
                if (ty + 9 > bottom) break;
                ctx.method_35719(this.field_22793, line, x + w / 2, ty, -867221);
                ty += 10;
            }
        }
    }

    private void drawSignIn(class_332 ctx, int panelX, int panelY, int panelW, int panelH) {
        // Content is at most 300 px wide and keeps 20 px margins on each side of narrower panels.
        int contentW = Math.min(300, panelW - 40);
        int cx = panelX + (panelW - contentW) / 2;
        int y = panelY + 60;

        DrawUtil.drawRoundedRect(ctx, cx + contentW / 2 - 20, y, 40, 40, -14803163);
        PixelIcons.drawNoteIcon(ctx, cx + contentW / 2 - 6, y + 13, -14756000);
        y += 52;

        this.drawCentered(ctx, "Connect your Spotify account", cx, y, contentW, -789514);
        y += 14;
        for (class_5481 line : this.field_22793.method_1728(class_5348.method_29430(
            "See what's playing, skip songs and pick playlists without leaving the game."), contentW)) {
            ctx.method_35719(this.field_22793, line, cx + contentW / 2, y, -8026481);
            y += 10;
        }
        y += 10;

        // With an empty client id no button is drawn, and the platform notice is shown in its
        // place.
        boolean hasClientId = !SpotifyAuth.getClientId().isEmpty();
        if (hasClientId) {
            boolean waiting = SpotifyAuth.isWaitingForCallback();
            String label = waiting ? "Cancel" : "Connect Spotify";
            int btnW = this.field_22793.method_1727(label) + 30;
            DrawUtil.drawButton(ctx, this.field_22793, cx + (contentW - btnW) / 2, y, btnW, 20, label,
                this.isHovered(cx + (contentW - btnW) / 2, y, btnW, 20), !waiting);
            this.addClickArea(cx + (contentW - btnW) / 2, y, btnW, 20,
                waiting ? SpotifyAuth::stopCallbackServer : SpotifyAuth::startLogin);
            y += 30;
        }

        String status = hasClientId ? SpotifyAuth.getStatusMessage()
            : "Spotify in game works on Windows for now.";
        if (!status.isEmpty()) {
            for (class_5481 line : this.field_22793.method_1728(class_5348.method_29430(status), contentW)) {
                ctx.method_35719(this.field_22793, line, cx + contentW / 2, y,
                    SpotifyAuth.isWaitingForCallback() ? -1776406 : -867221);
                y += 10;
            }
        }

        // The footer is anchored to the panel bottom, whatever height the content above it takes.
        y = panelY + panelH - 30;
        this.drawCentered(ctx, "Spotify has to be open on your PC, phone or another device.",
            panelX + 10, y, panelW - 20, -11908269);
        this.drawCentered(ctx, "Play, pause and skip need Spotify Premium.",
            panelX + 10, y + 10, panelW - 20, -11908269);
    }

    /**
     * A primary button is always filled, and a secondary one is filled only on hover; the glyph is
     * drawn after the fill and the click area uses the same rectangle.
     */
    private void drawButton(class_332 ctx, int x, int y, int w, int h, boolean primary, Runnable glyph, Runnable action) {
        boolean hovered = this.isHovered(x, y, w, h);
        if (primary) DrawUtil.drawRoundedRect(ctx, x, y, w, h, hovered ? -1 : -1776406);
        else if (hovered) DrawUtil.drawRoundedRect(ctx, x, y, w, h, -14342612);
        glyph.run();
        this.addClickArea(x, y, w, h, action);
    }

    /**
     * Every tab change resets scroll and clears statusMessage, so an error from one tab does not
     * show on another; choosing Devices always requests a fresh list.
     */
    private void setTab(Tab next) {
        this.tab = next;
        this.scroll = 0;
        this.scrollSmooth = 0;
        this.statusMessage = "";
        if (next == Tab.DEVICES) this.refreshDevices();
    }

    private void refreshDevices() {
        // Same pattern as the playlist load: an error leaves an empty list with a message, and
        // success replaces the list.
        SpotifyClient.loadDevices().whenComplete((list, err) -> field_22787.execute(() -> {
            if (err != null) {
                devices = List.of();
                statusMessage = SpotifyClient.errorMessage(err);
            } else {
                devices = list;
            }
        }));
    }

    private void submitSearch() {
        // The trimmed text is sent, but the untrimmed text is stored so comparisons with
        // searchQuery stay exact.
        String query = searchQuery.trim();
        submittedQuery = searchQuery;
        searching = true;
        SpotifyClient.search(query).whenComplete((list, err) -> field_22787.execute(() -> {
            // Results for an outdated query are dropped.
            if (!submittedQuery.equals(searchQuery)) return;
            // Scroll goes back to the top so the new results start at the first row.
            searching = false;
            this.scroll = 0;
            if (err != null) {
                searchResults = List.of();
                statusMessage = SpotifyClient.errorMessage(err);
            } else {
                searchResults = list;
                statusMessage = "";
            }
        }));
    }

    // Slider values are sent once they have stayed unchanged for 250 ms.
    private void commitPending() {
        // For example, a drag last moved at time t is sent on the first render after t + 250 ms.
        long now = System.currentTimeMillis();
        if (pendingProgress >= 0 && now - progressChangeTime > 250) {
            SpotifyClient.seek(pendingProgress);
            // Resetting to -1 sends the value once and lets the slider read live progress again.
            pendingProgress = -1;
        }
        if (pendingVolume >= 0 && now - volumeChangeTime > 250) {
            SpotifyClient.setVolumePercent(pendingVolume);
            pendingVolume = -1;
        }
    }

    private void drawCentered(class_332 ctx, String text, int x, int y, int w, int color) {
        // For example, a width of 200 with 80 px of text starts the text at x + 60.
        ctx.method_51433(this.field_22793, text, x + (w - this.field_22793.method_1727(text)) / 2, y, color, false);
    }

    private static String formatTime(int ms) {
        // For example, 125000 ms gives 125 s, shown as "2:05"; negative input is clamped to
        // "0:00", and an hour shows as "60:00".
        int seconds = Math.max(0, ms / 1000);
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }

    @Override
    protected final boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // One notch of 1.0 moves by 24 px, exactly one row; the range clamp is applied on the next
        // render.
        this.scroll -= (float) amount * 24;
        return true;
    }

    @Override
    protected final boolean charTyped(String input) {
        // Typing is ignored until sign-in; any typed character otherwise jumps to the Search tab.
        if (!SpotifyAuth.isSignedIn()) return false;
        if (tab != Tab.SEARCH) this.setTab(Tab.SEARCH);
        // The query is capped at 48 characters, but lastTypeTime still updates, which delays the
        // search again.
        if (searchQuery.length() < 48) searchQuery += input;
        lastTypeTime = System.currentTimeMillis();
        return true;
    }

    @Override
    protected final boolean keyPressed(int keyCode, int modifiers) {
        // Backspace is handled only on the Search tab; every other key goes to the parent.
        if (tab == Tab.SEARCH && keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!searchQuery.isEmpty()) searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
            // Clearing submittedQuery when the text is empty means retyping the same query
            // searches again.
            if (searchQuery.isEmpty()) {
                searchResults = List.of();
                submittedQuery = "";
            }
            lastTypeTime = System.currentTimeMillis();
            return true;
        }
        // Enter searches at once instead of waiting 400 ms, and a blank query is ignored.
        if (tab == Tab.SEARCH && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
            && !searchQuery.isBlank()) {
            this.submitSearch();
            return true;
        }
        return super.keyPressed(keyCode, modifiers);
    }

    /**
     * The declaration order sets the left-to-right order of the tabs in render.
     */
    enum Tab {
        PLAYLISTS("Playlists"), SEARCH("Search"), DEVICES("Devices");

        final String label;

        Tab(String label) {
            this.label = label;
        }
    }
}
