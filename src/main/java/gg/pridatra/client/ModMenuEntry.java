package gg.pridatra.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import gg.pridatra.client.hud.MenuScreen;

/** Registers Panda Client as a Mod Menu settings page. */
public final class ModMenuEntry implements ModMenuApi {
    @Override
    public final ConfigScreenFactory<?> getModConfigScreenFactory() {
        return MenuScreen::new;
    }
}
