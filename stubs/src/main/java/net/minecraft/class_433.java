package net.minecraft;

// Stand-in for Minecraft 1.21's GameMenuScreen (intermediary class_433): the pause menu.
public class class_433 extends class_437 {
    // showMenu: false for the bare "Game Paused" overlay (F3+Esc), which has no buttons
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43470(showMenu ? "Game Menu" : "Game Paused"));
        this.showMenu = showMenu;
    }

    /**
     * Only Back to Game and the quit button are added here; Minecraft's pause menu also has
     * Advancements, Statistics, Options and more.
     */
    @Override
    protected void method_25426() {
        if (!showMenu) return;
        int x = field_22789 / 2 - 102;
        int y = field_22790 / 4 + 8;
        buttons.add(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> field_22787.method_1507(null))
                .method_46434(x, y, 204, 20).method_46431());
        buttons.add(class_4185.method_46430(class_2561.method_43470(field_22787.method_1542() ? "Save and Quit to Title" : "Disconnect"),
                b -> field_22787.disconnect()).method_46434(x, y + 96, 204, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        String title = field_22785.getString();
        ctx.method_51433(field_22793, title, field_22789 / 2 - field_22793.method_1727(title) / 2, 40, 0xFFFFFFFF, true);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }
}
