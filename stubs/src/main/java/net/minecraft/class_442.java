package net.minecraft;

// Stand-in for Minecraft 1.21's TitleScreen (intermediary class_442): the vanilla main menu.
public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Minecraft"));
    }

    /**
     * Only Singleplayer and Quit Game are added; Minecraft's title screen also offers Multiplayer,
     * Realms and Options.
     */
    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4 + 48;
        buttons.add(class_4185.method_46430(class_2561.method_43470("Singleplayer"), b -> field_22787.method_1507(new class_526(this)))
                .method_46434(x, y, 200, 20).method_46431());
        buttons.add(class_4185.method_46430(class_2561.method_43470("Quit Game"), b -> field_22787.method_1592())
                .method_46434(x, y + 24, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_51433(field_22793, "Minecraft", field_22789 / 2 - field_22793.method_1727("Minecraft") / 2, 30, 0xFFFFFFFF, true);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
