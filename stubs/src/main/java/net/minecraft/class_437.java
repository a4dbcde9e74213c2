package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

import org.lwjgl.glfw.GLFW;

// Stand-in for Minecraft 1.21's Screen (intermediary class_437): a title, a size, buttons, and the input methods
// the game hands the open screen. init fires Fabric's ScreenEvents.AFTER_INIT as Fabric API does.
public class class_437 {
    // title
    protected final class_2561 field_22785;
    // client, width, height, textRenderer
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    // the buttons (what Fabric's Screens.getButtons hands out)
    public final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // init(client, width, height): sets the size, lets the screen add its parts, then tells the mods
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    // init()
    protected void method_25426() {
    }

    // tick(): once a game tick while the screen is open
    public void method_25393() {
    }

    // removed(): the screen is closed or replaced
    public void method_25432() {
    }

    // renderWithTooltip(context, mouseX, mouseY, delta): the background, then the screen
    public final void method_47413(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        method_25394(ctx, mouseX, mouseY, delta);
    }

    // renderBackground(context, mouseX, mouseY, delta): blur, then darken
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_52752(ctx);
        ctx.method_25294(0, 0, field_22789, field_22790, field_22787.field_1687 == null ? 0xFF101010 : 0x80101010);
    }

    // applyBlur(context): menus blur what is behind them; inventories (handled screens) do not in vanilla
    protected void method_52752(class_332 ctx) {
        if (!(this instanceof class_465)) ctx.method_71278();
    }

    // render(context, mouseX, mouseY, delta): the buttons
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_4185 button : buttons) button.method_25394(ctx, mouseX, mouseY, delta);
    }

    // mouseClicked(click, doubled): a left click presses the button under it
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0) return false;
        for (class_4185 button : List.copyOf(buttons)) {
            if (button.method_25405(click.comp_4798(), click.comp_4799())) {
                button.method_25306();
                return true;
            }
        }
        return false;
    }

    // mouseDragged(click, deltaX, deltaY), mouseReleased(click), mouseScrolled(x, y, horizontal, vertical)
    public boolean method_25403(class_11909 click, double dx, double dy) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    // keyPressed(input): Escape closes the screen
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    // charTyped(input)
    public boolean method_25400(class_11905 input) {
        return false;
    }

    // filesDragged(paths)
    public void method_29638(List<Path> paths) {
    }

    // shouldCloseOnEsc(), shouldPause()
    public boolean method_25422() {
        return true;
    }

    public boolean method_25421() {
        return true;
    }

    // close()
    public void method_25419() {
        field_22787.method_1507(null);
    }
}
