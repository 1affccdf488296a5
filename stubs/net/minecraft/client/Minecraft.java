// Plain stand-in for the Minecraft client (Minecraft is not served): no renderer, a plain tick.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;

    /**
     * Creating the game runs the mods' main and then client entrypoints, as the loader does.
     */
    public Minecraft() {
        instance = this;
        FabricLoader.getInstance().invokeEntrypoints();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(this, 854, 480);
            System.out.println("[screen] " + screen.getTitle().getString());
        }
    }

    /**
     * Tick listeners, then the player's pick, then key binds with no screen open, then movement.
     */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (player == null) return;
        hitResult = player.pick(4.5, 1.0F, false);
        if (gui.screen() == null) handleKeybinds();
        player.tick();
    }

    private void handleKeybinds() {
        while (options.keyUse.consumeClick()) {
            if (hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK) {
                gameMode.useItemOn(player, InteractionHand.MAIN_HAND, blockHit);
            }
        }
    }
}
