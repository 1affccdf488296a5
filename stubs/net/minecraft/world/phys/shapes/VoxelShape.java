// Plain stand-in for Minecraft's VoxelShape (Minecraft is not served): empty, or the full cell.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {
}
