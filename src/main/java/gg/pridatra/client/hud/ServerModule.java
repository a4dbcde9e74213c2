/*
 * Shows the address from `method_1558`'s result, or a fallback when that result is null.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_310;
import net.minecraft.class_642;

/** The address of the server you are connected to. */
public final class ServerModule extends TextModule {
    public ServerModule() {
        super("server", "Server Address", "The server you are connected to.", "play.example.net");
    }

    @Override
    public void update(class_310 client) {
        class_642 info = client.method_1558();
        if (info != null) {
            valueText = info.field_3761;
        } else {
            // With no info and `method_1542` false, the value becomes the empty string.
            valueText = client.method_1542() ? "Singleplayer" : "";
        }
    }
}
