package net.minecraft;

// Stand-in for Minecraft 1.21's render layers (intermediary class_12249): a layer is a name and a texture, printed.
public final class class_12249 {
    public final String name;
    public final class_2960 texture;

    private class_12249(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    // entityCutout(texture)
    public static class_12249 method_75994(class_2960 texture) {
        return new class_12249("entity_cutout", texture);
    }

    // entityShadow(texture)
    public static class_12249 method_76010(class_2960 texture) {
        return new class_12249("entity_shadow", texture);
    }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
