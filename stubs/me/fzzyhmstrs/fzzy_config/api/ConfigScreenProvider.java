// Plain stand-in for Fzzy Config's screen provider type (Fzzy Config is not served).
package me.fzzyhmstrs.fzzy_config.api;

import net.minecraft.client.gui.screens.Screen;

public interface ConfigScreenProvider {
    Screen provideScreen(String namespace, String scope);
}
