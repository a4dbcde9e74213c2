package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft 1.21's Item (intermediary class_1792): only what Panda Client calls.
public class class_1792 {
    // every item by its id, as the item registry would hand them out
    public static final Map<String, class_1792> BY_ID = new LinkedHashMap<>();

    public final String id;
    public final int maxDamage;
    public final class_1839 useAction;

    public class_1792(String id, int maxDamage, class_1839 useAction) {
        this.id = id;
        this.maxDamage = maxDamage;
        this.useAction = useAction;
        BY_ID.put(id, this);
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
