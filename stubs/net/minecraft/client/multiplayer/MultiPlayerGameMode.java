// Plain stand-in for Minecraft's MultiPlayerGameMode (Minecraft is not served): places the held block.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Places the held block against the hit face, into a replaceable cell that the player's box
     * does not fill.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos().relative(hitResult.getDirection());
        if (player.getItemInHand(hand).getItem() instanceof BlockItem item
                && minecraft.level.getBlockState(pos).canBeReplaced()
                && !player.getBoundingBox().intersects(new AABB(pos))) {
            minecraft.level.setBlock(pos, item.getBlock(), 3);
            System.out.println("[block] placed " + item.getBlock().name() + " at " + pos);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
