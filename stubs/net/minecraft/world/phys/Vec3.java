// Plain stand-in for Minecraft's Vec3 (Minecraft is not served).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public double distanceTo(Vec3 other) {
        Vec3 d = subtract(other);
        return Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
    }

    @Override
    public String toString() {
        // Rounds to two decimals, unlike Minecraft's Vec3, which prints each coordinate in full.
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
