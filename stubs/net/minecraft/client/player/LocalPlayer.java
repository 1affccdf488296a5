// Plain stand-in for Minecraft's LocalPlayer (Minecraft is not served): held keys move a 0.6 x 1.8 box
// through full blocks; chat and sounds are kept in the Gui and printed.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private final Minecraft minecraft;
    private final ClientLevel level;
    public int tickCount;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround;
    private ItemStack mainHandItem = new ItemStack(new Item());

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        this.minecraft = minecraft;
        this.level = level;
    }

    /**
     * Walks 0.2 a tick (sprinting forward 0.26, sneaking 0.06), jumps at 0.42 from the ground and
     * falls with gravity 0.08 and drag 0.98. Blocks stop each axis in turn, Y first.
     */
    public void tick() {
        tickCount++;
        Options keys = minecraft.options;
        double forward = (keys.keyUp.isDown() ? 1 : 0) - (keys.keyDown.isDown() ? 1 : 0);
        double left = (keys.keyLeft.isDown() ? 1 : 0) - (keys.keyRight.isDown() ? 1 : 0);
        double speed = 0.2 * (keys.keyShift.isDown() ? 0.3 : keys.keySprint.isDown() && forward > 0 ? 1.3 : 1.0)
                / Math.max(1.0, Math.hypot(forward, left));
        double yaw = Math.toRadians(yRot);
        double[] motion = {
                (-Math.sin(yaw) * forward + Math.cos(yaw) * left) * speed,
                onGround && keys.keyJump.isDown() ? 0.42 : (deltaMovement.y - 0.08) * 0.98,
                (Math.cos(yaw) * forward + Math.sin(yaw) * left) * speed
        };
        double[] min = {x - 0.3, y, z - 0.3};
        double[] max = {x + 0.3, y + 1.8, z + 0.3};
        for (int axis : new int[] {1, 0, 2}) {
            double d = motion[axis];
            int[] lo = new int[3];
            int[] hi = new int[3];
            for (int a = 0; a < 3; a++) {
                lo[a] = (int) Math.floor(min[a] + (a == axis ? Math.min(d, 0) : 1e-7));
                hi[a] = (int) Math.ceil(max[a] + (a == axis ? Math.max(d, 0) : -1e-7)) - 1;
            }
            for (int cx = lo[0]; cx <= hi[0]; cx++) {
                for (int cy = lo[1]; cy <= hi[1]; cy++) {
                    for (int cz = lo[2]; cz <= hi[2]; cz++) {
                        if (!level.getBlockState(new BlockPos(cx, cy, cz)).solid()) continue;
                        int cell = axis == 0 ? cx : axis == 1 ? cy : cz;
                        if (d > 0 && cell >= max[axis] - 1e-7) d = Math.min(d, cell - max[axis]);
                        if (d < 0 && cell + 1 <= min[axis] + 1e-7) d = Math.max(d, cell + 1 - min[axis]);
                    }
                }
            }
            min[axis] += d;
            max[axis] += d;
            if (axis == 1) onGround = motion[1] < 0 && d != motion[1];
            motion[axis] = axis == 1 && d != motion[1] ? 0 : d;
        }
        setPos(min[0] + 0.3, min[1], min[2] + 0.3);
        deltaMovement = new Vec3(motion[0], motion[1], motion[2]);
    }

    /**
     * Steps 0.001 along the view from the eyes, through the level's blocks, and reports the first
     * solid block and the face the ray came in through.
     */
    public HitResult pick(double range, float partialTicks, boolean includeFluids) {
        Vec3 eye = getEyePosition();
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        double dx = -Math.sin(yaw) * Math.cos(pitch);
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * Math.cos(pitch);
        BlockPos last = BlockPos.containing(eye.x, eye.y, eye.z);
        if (level.getBlockState(last).solid()) return new BlockHitResult(eye, Direction.UP, last, true);
        for (double t = 0.0; t <= range; t += 0.001) {
            Vec3 point = new Vec3(eye.x + dx * t, eye.y + dy * t, eye.z + dz * t);
            BlockPos cell = BlockPos.containing(point.x, point.y, point.z);
            if (cell.equals(last)) continue;
            if (level.getBlockState(cell).solid()) {
                Direction face = Direction.UP;
                for (Direction direction : Direction.values()) {
                    if (cell.relative(direction).equals(last)) face = direction;
                }
                return new BlockHitResult(point, face, cell, false);
            }
            last = cell;
        }
        return BlockHitResult.miss(eye, Direction.UP, last);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        minecraft.gui.chat.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        minecraft.gui.sounds.add(sound.location());
        System.out.println("[sound] " + sound.location() + " volume " + volume + " pitch " + pitch);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + 1.62, z);
    }

    public AABB getBoundingBox() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return mainHandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        mainHandItem = stack;
    }
}
