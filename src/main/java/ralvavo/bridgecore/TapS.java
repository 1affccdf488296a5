/*
 * Pulses the back key while bridging with tap S on and SprintAnchor not in control. It presses
 * back only when the crosshair hits a top or bottom block face less than 1.5 blocks from the
 * player. The key follows a cycle of held ticks then unheld ticks, counted in
 * BridgecoreClient.sInterval, and the cycle restarts on each landing and whenever the feature is
 * off.
 */
package ralvavo.bridgecore;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class TapS implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (client.player == null || client.level == null) return;

            boolean onGround = client.player.onGround();
            // Landing resets the counter so each landing opens with the held phase.
            if (onGround && !BridgecoreClient.wasOnGround) {
                BridgecoreClient.sInterval = 0;
            }
            // This is updated before the feature checks, so landings are still tracked while tap S
            // is off.
            BridgecoreClient.wasOnGround = onGround;

            if (!BridgecoreClient.bridgeConfig.enabled
                    || SprintAnchor.isControllingMovement()
                    || !BridgecoreClient.bridgeConfig.tapS.enabled
                    || !BridgecoreClient.bridgingActive) {
                BridgecoreClient.sInterval = 0;
                return;
            }

            boolean shouldTapS = false;
            HitResult hitResult = client.hitResult;
            if (hitResult instanceof BlockHitResult blockHitResult
                    && blockHitResult.getDirection().getAxis() == Direction.Axis.Y) {
                shouldTapS = blockHitResult.getLocation().distanceTo(client.player.position()) < 1.5;
            }

            int heldIntervalMax = BridgecoreClient.bridgeConfig.tapS.sIntervalMax;
            int unheldIntervalMax = BridgecoreClient.bridgeConfig.tapS.sUnheldIntervalMax;
            // A held maximum of zero or less turns off the cycling; back then simply follows the
            // crosshair test every tick.
            if (heldIntervalMax <= 0) {
                client.options.keyDown.setDown(shouldTapS);
                BridgecoreClient.sInterval = 0;
                return;
            }
            if (unheldIntervalMax <= 0) {
                unheldIntervalMax = heldIntervalMax;
            }

            // With held 2 and unheld 3 the cycle is 5: counts 0 and 1 may press back, 2 to 4
            // release it, then the count returns to 0.
            int cycleLength = heldIntervalMax + unheldIntervalMax;
            client.options.keyDown.setDown(shouldTapS && BridgecoreClient.sInterval < heldIntervalMax);
            BridgecoreClient.sInterval++;
            if (BridgecoreClient.sInterval >= cycleLength) {
                BridgecoreClient.sInterval = 0;
            }
        });
    }
}
