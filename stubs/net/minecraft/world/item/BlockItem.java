// Plain stand-in for Minecraft's BlockItem (Minecraft is not served): an item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final BlockState block;

    public BlockItem(BlockState block) {
        this.block = block;
    }

    /**
     * Gives a BlockState here; Minecraft's getBlock returns the Block.
     */
    public BlockState getBlock() {
        return block;
    }
}
