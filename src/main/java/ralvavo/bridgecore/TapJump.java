/*
 * Presses jump for the player while bridging with the jumper on, unless the sprint anchor mode is
 * active and drives jumping itself. In hold mode jump stays down. Otherwise jump is tapped for one
 * tick each time the straight-line horizontal distance from the bridge start enters a new multiple
 * of jumpEveryXBlocks. Each tap also arms the jump placement assist fields in BridgecoreClient.
 * Turning the bridge or the jumper off resets the interval, the bucket and the assist fields.
 */
package ralvavo.bridgecore;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class TapJump implements ClientModInitializer {
    private static int lastJumpDistanceBucket = 0;
    private static boolean holdingJump = false;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // With no player or level nothing is reset, so the bucket carries over until the
            // bridge is next turned off.
            if (client.player == null || client.level == null) return;

            if (!BridgecoreClient.bridgeConfig.enabled) {
                BridgecoreClient.bridgeInterval = 0;
                lastJumpDistanceBucket = 0;
                holdingJump = false;
                BridgecoreClient.jumpPlacementAssistActive = false;
                BridgecoreClient.jumpPlacementSpamTicks = 0;
                return;
            }

            // Under these conditions SprintAnchor owns the jump key, so this handler stays out of
            // the way.
            if (BridgecoreClient.premiumFeaturesEnabled
                    && BridgecoreClient.bridgeConfig.jumper.enabled
                    && BridgecoreClient.bridgeConfig.jumper.sprintAnchor
                    && BridgecoreClient.bridgingActive) {
                return;
            }

            if (BridgecoreClient.bridgeConfig.jumper.enabled && BridgecoreClient.bridgingActive) {
                if (BridgecoreClient.bridgeConfig.jumper.holdIt) {
                    client.options.keyJump.setDown(true);
                    holdingJump = true;
                } else {
                    int jumpEveryXBlocks = Math.max(1, BridgecoreClient.bridgeConfig.jumper.jumpEveryXBlocks);
                    double distanceX = client.player.getX() - BridgecoreClient.bridgeStartX;
                    double distanceZ = client.player.getZ() - BridgecoreClient.bridgeStartZ;
                    // With jumpEveryXBlocks 3, a distance of 7.2 gives bucket 2. Jump is down only
                    // on the first tick of a new bucket, and bucket 0 never jumps.
                    int distanceBucket = (int) (Math.sqrt(distanceX * distanceX + distanceZ * distanceZ) / jumpEveryXBlocks);
                    boolean shouldJump = distanceBucket > 0 && distanceBucket != lastJumpDistanceBucket;

                    client.options.keyJump.setDown(shouldJump);
                    if (shouldJump) {
                        lastJumpDistanceBucket = distanceBucket;
                        BridgecoreClient.jumpPlacementAssistActive = true;
                        BridgecoreClient.jumpPlacementAssistStartBlocks = BridgecoreClient.blocksTravelled;
                        // Records the block layer under the player's feet when the jump begins.
                        BridgecoreClient.jumpPlacementAssistOriginalY = client.player.getBlockY() - 1;
                        BridgecoreClient.jumpPlacementSpamTicks = 10;
                    }
                }
            } else {
                // Releases jump only when the hold above pressed it, so a jump key held by the
                // player is left alone. Turning the jumper off mid-bridge lets go of it.
                if (holdingJump) {
                    client.options.keyJump.setDown(false);
                    holdingJump = false;
                }
                BridgecoreClient.bridgeInterval = 0;
                lastJumpDistanceBucket = 0;
                BridgecoreClient.jumpPlacementAssistActive = false;
                BridgecoreClient.jumpPlacementSpamTicks = 0;
            }
        });
    }
}
