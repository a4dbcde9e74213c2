package net.minecraft;

// Stand-in for Minecraft 1.21's MultiplayerScreen (intermediary class_500): a button for each saved server, which
// joins it.
public class class_500 extends class_437 {
    private final class_437 parent;

    public class_500(class_437 parent) {
        super(class_2561.method_43470("Play Multiplayer"));
        this.parent = parent;
    }

    /**
     * Each saved server becomes a button that connects at once; Minecraft shows a server list that
     * is pinged, with Join, Add, Edit and Delete buttons.
     */
    @Override
    protected void method_25426() {
        class_641 list = new class_641(field_22787);
        list.method_1861();
        for (int i = 0; i < list.method_2984(); i++) {
            class_642 info = list.method_2982(i);
            buttons.add(class_4185.method_46430(class_2561.method_43470(info.field_3752),
                    b -> class_412.method_36877(this, field_22787, class_639.method_2950(info.field_3761), info, false, null))
                    .method_46434(field_22789 / 2 - 100, 40 + i * 24, 200, 20).method_46431());
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
