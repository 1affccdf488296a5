// Plain stand-in for Minecraft's BlockState (Minecraft is not served): air, or a full solid block.
package net.minecraft.world.level.block.state;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(String name, boolean solid) {
    public static final BlockState AIR = new BlockState("air", false);
    public static final BlockState STONE = new BlockState("stone", true);

    /**
     * Ignores level and pos; Minecraft's shape can depend on both.
     */
    public VoxelShape getCollisionShape(ClientLevel level, BlockPos pos) {
        return new VoxelShape(!solid);
    }

    public boolean canBeReplaced() {
        return !solid;
    }
}
