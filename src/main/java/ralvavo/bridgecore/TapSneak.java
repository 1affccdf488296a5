/*
 * Toggles the sneak key in a repeating cycle while bridging with tap sneak on. The counter lives
 * in BridgecoreClient.sneakInterval, and BridgecoreClient.tapSneakDown records whether this class
 * pressed sneak, so release() only lets go of a press it made.
 */
package ralvavo.bridgecore;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

public class TapSneak implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (client.player == null || client.level == null) {
                release(client);
                return;
            }

            if (!BridgecoreClient.bridgeConfig.enabled
                    || !BridgecoreClient.bridgeConfig.tapSneak.enabled
                    || !BridgecoreClient.bridgingActive) {
                BridgecoreClient.sneakInterval = 0;
                release(client);
                return;
            }

            int sneakIntervalMax = BridgecoreClient.bridgeConfig.tapSneak.sneakIntervalMax;
            int unsneakIntervalMax = BridgecoreClient.bridgeConfig.tapSneak.unsneakIntervalMax;
            // A sneak maximum of zero or less holds sneak down continuously.
            if (sneakIntervalMax <= 0) {
                setSneak(client, true);
                BridgecoreClient.sneakInterval = 0;
                return;
            }

            if (unsneakIntervalMax <= 0) {
                unsneakIntervalMax = sneakIntervalMax;
            }

            // With sneak 3 and unsneak set to zero or less, unsneak becomes 3 and the cycle is 6:
            // counts 0 to 2 sneak and 3 to 5 do not.
            int cycleLength = sneakIntervalMax + unsneakIntervalMax;
            setSneak(client, BridgecoreClient.sneakInterval < sneakIntervalMax);
            BridgecoreClient.sneakInterval++;
            if (BridgecoreClient.sneakInterval >= cycleLength) {
                BridgecoreClient.sneakInterval = 0;
            }
        });
    }

    private static void setSneak(Minecraft client, boolean down) {
        client.options.keyShift.setDown(down);
        BridgecoreClient.tapSneakDown = down;
    }

    /**
     * Sneak is released only if this class pressed it, so a sneak the player holds is left alone.
     */
    private static void release(Minecraft client) {
        if (BridgecoreClient.tapSneakDown) {
            client.options.keyShift.setDown(false);
            BridgecoreClient.tapSneakDown = false;
        }
    }
}
