/*
 * Keeps the player centred on the block under them while bridging, by holding the left or right
 * strafe key toward that block's centre. Each tick it finds the block 0.6 below the player's
 * position, projects the offset to its centre onto the player's right-hand axis, and presses the
 * strafe key on that side until the offset falls inside the deadzone. holdingLeft and holdingRight
 * record which keys this class pressed, so release() only lets go of those. The tapped flags make
 * the chat message and sound play once for each change of direction.
 */
package ralvavo.bridgecore;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

public class TapAlignment implements ClientModInitializer {
    /**
     * Offset in blocks from the block centre, on either side, within which neither strafe key is
     * held.
     */
    private static final double ALIGN_DEADZONE = 0.08;

    private static boolean holdingLeft = false;
    private static boolean holdingRight = false;
    private static boolean leftTapped = false;
    private static boolean rightTapped = false;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (client.player == null || client.level == null) {
                release(client);
                return;
            }

            if (!BridgecoreClient.bridgeConfig.enabled
                    || !BridgecoreClient.bridgeConfig.tapAlignment
                    || !BridgecoreClient.bridgingActive
                    || BridgecoreClient.blocksTravelled <= 0) {
                release(client);
                return;
            }

            // If there is no solid block under the player, as over a gap or in the air, no strafe
            // key is held.
            BlockPos below = BlockPos.containing(client.player.getX(), client.player.getY() - 0.6, client.player.getZ());
            if (client.level.getBlockState(below).getCollisionShape(client.level, below).isEmpty()) {
                release(client);
                return;
            }

            // Offset of the block center along the player's right-hand axis
            Vec3 center = Vec3.atCenterOf(below);
            Vec3 toCenter = center.subtract(client.player.position());
            double yawRadians = Math.toRadians(client.player.getYRot());
            // For yaw 0 (facing +Z) the right axis is (-1, 0). A player at x 0.3 on block 0 has
            // the centre at +0.2 x, so the offset is -0.2 and left is pressed.
            double rightX = -Math.cos(yawRadians);
            double rightZ = -Math.sin(yawRadians);
            double rightOffset = toCenter.x * rightX + toCenter.z * rightZ;

            if (rightOffset > ALIGN_DEADZONE) {
                setLeft(client, false);
                setRight(client, true);
            } else if (rightOffset < -ALIGN_DEADZONE) {
                setLeft(client, true);
                setRight(client, false);
            } else {
                release(client);
            }
        });
    }

    private static void setLeft(Minecraft client, boolean down) {
        client.options.keyLeft.setDown(down);
        holdingLeft = down;
        // The left flag stays set across releases and is cleared only by a right tap, so repeated
        // left corrections announce themselves just once.
        if (down && !leftTapped) {
            BridgecoreCore.sendLog("§d(TAP ALIGNMENT)§7 Tapping left to align to the center of the block you are on. ", client.player);
            BridgecoreCore.playSoundRealPitch(SoundEvents.NOTE_BLOCK_COW_BELL.value(), client, 2.0f);
            leftTapped = true;
            rightTapped = false;
        }
    }

    private static void setRight(Minecraft client, boolean down) {
        client.options.keyRight.setDown(down);
        holdingRight = down;
        if (down && !rightTapped) {
            BridgecoreCore.sendLog("§d(TAP ALIGNMENT)§7 Tapping right to align to the center of the block you are on. ", client.player);
            BridgecoreCore.playSoundRealPitch(SoundEvents.NOTE_BLOCK_COW_BELL.value(), client, 0.0f);
            rightTapped = true;
            leftTapped = false;
        }
    }

    /**
     * Only keys this class pressed are released, leaving a strafe key the player holds untouched.
     */
    private static void release(Minecraft client) {
        if (holdingLeft) {
            client.options.keyLeft.setDown(false);
            holdingLeft = false;
        }
        if (holdingRight) {
            client.options.keyRight.setDown(false);
            holdingRight = false;
        }
    }
}
