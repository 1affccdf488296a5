// Plain stand-in for Minecraft's Gui (Minecraft is not served): the open screen, and the chat lines and
// sounds that the player was shown, kept for a run to read.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

import java.util.ArrayList;
import java.util.List;

public class Gui {
    public final List<String> chat = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
