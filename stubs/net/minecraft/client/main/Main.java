// Plain stand-in for the game's start (Minecraft is not served): the start example. It creates the game,
// builds a stone ledge over a deep drop, walks the player off its edge, then presses N twice and B.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        Minecraft client = new Minecraft();
        client.level = new ClientLevel();
        for (int x = -3; x <= 3; x++) {
            for (int z = -6; z <= 0; z++) {
                client.level.setBlock(new BlockPos(x, 64, z), BlockState.STONE, 3);
            }
        }
        client.gameMode = new MultiPlayerGameMode(client);
        client.player = new LocalPlayer(client, client.level);
        client.player.setPos(0.5, 65.0, 0.5);
        client.player.setXRot(60.0F);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem(BlockState.STONE)));
        client.options.keyUp.setDown(true);

        // 20 ticks a second with 3 frames in each, as the game runs at 60 frames a second.
        for (int tick = 0; tick < 100; tick++) {
            if (tick == 90 || tick == 91) KeyMapping.click(InputConstants.Type.KEYBOARD.getOrCreate(17));
            if (tick == 95) KeyMapping.click(InputConstants.Type.KEYBOARD.getOrCreate(5));
            client.tick();
            float yaw = client.player.getYRot();
            float pitch = client.player.getXRot();
            for (int frame = 0; frame < 3; frame++) {
                client.gameRenderer.render(1.0F);
                Thread.sleep(16);
            }
            if (yaw != client.player.getYRot() || pitch != client.player.getXRot()) {
                System.out.printf("tick %d: yaw %.1f, pitch %.1f at %s%n", tick, client.player.getYRot(), client.player.getXRot(), client.player.position());
            }
        }
        System.out.println("Final position: " + client.player.position() + ", yaw " + client.player.getYRot()
                + ", pitch " + client.player.getXRot());
        System.out.println("Open screen: " + client.gui.screen().getTitle().getString());
    }
}
