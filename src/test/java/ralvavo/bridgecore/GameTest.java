package ralvavo.bridgecore;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;

import java.util.List;

/**
 * Creates the stand-in game once (entrypoints and mixins, as the loader joins them) and gives each
 * test a fresh world with the default settings and the player holding stone.
 */
abstract class GameTest {
    static Minecraft client;
    private int chatMark;

    @BeforeEach
    void freshWorld() {
        // The game is built once and shared by every test.
        if (client == null) client = new Minecraft();
        BridgecoreClient.bridgeConfig = new BridgecoreConfig();
        BridgecoreClient.premiumFeaturesEnabled = false;
        // This closes any screen the last test left open.
        client.setScreenAndShow(null);
        client.level = new ClientLevel();
        client.gameMode = new MultiPlayerGameMode(client);
        client.player = new LocalPlayer(client, client.level);
        // A tick while disabled ends whatever the last test left running.
        BridgecoreClient.bridgeConfig.enabled = false;
        client.tick();
        BridgecoreClient.bridgeConfig.enabled = true;
        Options keys = client.options;
        // Clears held keys and drains queued clicks, so nothing from the last test fires here.
        for (KeyMapping key : List.of(keys.keyUp, keys.keyDown, keys.keyLeft, keys.keyRight, keys.keyJump, keys.keyShift, keys.keySprint, keys.keyUse)) {
            key.setDown(false);
            // consumeClick takes one queued click per call.
            while (key.consumeClick()) {
            }
        }
        // A new player replaces the one the cleanup tick ran with, so that tick leaves nothing on
        // the player the test uses.
        client.player = new LocalPlayer(client, client.level);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem(BlockState.STONE)));
        // Chat persists on the shared client, so said() only looks at lines added after this mark.
        chatMark = client.gui.chat.size();
    }

    /**
     * Stone at y 64 for x from x0 to x1 and z from z0 to z1.
     */
    static void floor(int x0, int x1, int z0, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) client.level.setBlock(new BlockPos(x, 64, z), BlockState.STONE, 3);
        }
    }

    /**
     * A ledge over a deep drop, its edge at z 1; the player stands at its middle, 60 degrees down.
     */
    static void ledge() {
        floor(-3, 3, -6, 0);
        client.player.setPos(0.5, 65.0, 0.5);
        client.player.setXRot(60.0F);
    }

    /**
     * Walks forward off the ledge until a bridge starts.
     */
    static void startBridge() {
        ledge();
        client.options.keyUp.setDown(true);
        // The loop allows up to 5 ticks and then fails if no bridge has started.
        for (int i = 0; i < 5 && !BridgecoreClient.bridgingActive; i++) client.tick();
        assertTrue(BridgecoreClient.bridgingActive);
    }

    /**
     * Ticks, each followed by 12 render frames.
     */
    static void run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            client.tick();
            frames(12);
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) client.gameRenderer.render(1.0F);
    }

    /**
     * Renders frames until the aim transition reaches its target.
     */
    static void settleAim() {
        // The 3000-frame cap keeps a transition that never ends from hanging the test.
        for (int i = 0; i < 3000 && BridgeAimTransition.isActive(); i++) frames(1);
    }

    static void press(int scancode) {
        KeyMapping.click(InputConstants.Type.KEYBOARD.getOrCreate(scancode));
    }

    static boolean stone(int x, int y, int z) {
        return client.level.getBlockState(new BlockPos(x, y, z)) == BlockState.STONE;
    }

    List<String> chat() {
        return client.gui.chat.subList(chatMark, client.gui.chat.size());
    }

    boolean said(String text) {
        return chat().stream().anyMatch(line -> line.contains(text));
    }
}
