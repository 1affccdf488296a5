/*
 * Tests the assists that run during a bridge: strafe alignment, the jumper, tap S, tap sneak and
 * the sprint anchor. Each test starts a bridge with GameTest helpers and flips config fields,
 * sometimes mid-bridge. It then drives ticks and render frames and checks key states, chat,
 * rotation and placed stone.
 */
package ralvavo.bridgecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.KeyMapping;
import net.minecraft.util.Mth;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class AssistTest extends GameTest {
    @Test
    void tapAlignmentStrafesTowardTheBlockCentre() {
        BridgecoreClient.bridgeConfig.tapAlignment = true;
        floor(-3, 3, 2, 12);
        startBridge();
        // x 0.8 is 0.3 off the block centre at 0.5, so the right key is tapped. At 0.2 the left
        // key is tapped, and at 0.5 both are released.
        client.player.setPos(0.8, 65.0, 3.5);
        client.tick();
        assertTrue(client.options.keyRight.isDown());
        assertTrue(said("Tapping right"));
        client.player.setPos(0.2, 65.0, 3.5);
        client.tick();
        assertTrue(client.options.keyLeft.isDown());
        assertFalse(client.options.keyRight.isDown());
        client.player.setPos(0.5, 65.0, 3.5);
        client.tick();
        assertFalse(client.options.keyLeft.isDown());
    }

    @Test
    void tapJumpHoldsJumpOrTapsItEveryXBlocksWithThePlacementAssist() {
        BridgecoreClient.bridgeConfig.jumper.enabled = true;
        BridgecoreClient.bridgeConfig.jumper.holdIt = true;
        startBridge();
        assertTrue(client.options.keyJump.isDown());
        // Turning the jumper off on the settings screen mid-bridge lets go of the held jump.
        BridgecoreClient.bridgeConfig.jumper.enabled = false;
        client.tick();
        assertFalse(client.options.keyJump.isDown());

        // Called directly here to reset the world and settings in the middle of the test.
        freshWorld();
        BridgecoreClient.bridgeConfig.jumper.enabled = true;
        floor(-3, 3, 2, 12);
        startBridge();
        // 2 blocks out is short of the 3-block interval, so no jump yet.
        client.player.setPos(0.5, 65.0, BridgecoreClient.bridgeStartZ + 2.0);
        client.tick();
        assertFalse(client.options.keyJump.isDown());
        // 3.6 blocks out is the first interval. The jump lets the top face ahead take a block.
        client.player.setPos(0.5, 65.0, BridgecoreClient.bridgeStartZ + 3.6);
        client.tick();
        assertTrue(client.options.keyJump.isDown());
        assertTrue(stone(0, 65, 5));
        // The jump tap lasts one tick and is released on the next.
        client.tick();
        assertFalse(client.options.keyJump.isDown());
    }

    @Test
    void tapSHoldsBackTwoTicksInFiveWhileAimingAtANearTopFace() {
        startBridge();
        // Back over the ledge floor, which spans z -6 to 0, so the aim falls on a near top face.
        client.player.setPos(0.5, 65.0, -3.5);
        client.tick();
        BridgecoreClient.bridgeConfig.tapS.enabled = true;
        // Two held ticks from sIntervalMax, three released from sUnheldIntervalMax, then the
        // pattern repeats.
        assertEquals(List.of(true, true, false, false, false, true, true, false), cycle(client.options.keyDown, 8));
    }

    @Test
    void tapSneakPulsesSneakAndReleasesIt() {
        startBridge();
        BridgecoreClient.bridgeConfig.tapSneak.enabled = true;
        assertEquals(List.of(true, true, true, false, false, false, true, true), cycle(client.options.keyShift, 8));
        // At 0, sneak stays down for both ticks checked.
        BridgecoreClient.bridgeConfig.tapSneak.sneakIntervalMax = 0;
        assertEquals(List.of(true, true), cycle(client.options.keyShift, 2));
        // Turning the feature off releases sneak on the next tick.
        BridgecoreClient.bridgeConfig.tapSneak.enabled = false;
        assertEquals(List.of(false), cycle(client.options.keyShift, 1));
    }

    @Test
    void sprintAnchorAlignsJumpsTurnsPitchesDownLandsAndJumpsAgain() {
        // The sprint anchor is tested with the premium flag forced on.
        BridgecoreClient.premiumFeaturesEnabled = true;
        BridgecoreClient.bridgeConfig.jumper.enabled = true;
        BridgecoreClient.bridgeConfig.jumper.sprintAnchor = true;
        floor(-3, 3, 2, 12);
        startBridge();
        int jumps = 0;
        boolean jumpWasDown = false;
        boolean turned = false;
        boolean pitchedDown = false;
        for (int i = 0; i < 20; i++) {
            run(1);
            // Counts only the rising edges of the jump key, so a held jump counts once.
            if (client.options.keyJump.isDown() && !jumpWasDown) jumps++;
            jumpWasDown = client.options.keyJump.isDown();
            turned |= Mth.wrapDegrees(client.player.getYRot() - 180.0F) == 0.0F;
            // 76 is above the auto-mode bridge pitch of 75, so only the anchor pitch can pass it.
            pitchedDown |= client.player.getXRot() > 76.0F;
        }
        assertTrue(turned);
        assertTrue(pitchedDown);
        // Exactly two jumps in 20 ticks: the first one, and the one after landing.
        assertEquals(2, jumps);
        assertTrue(BridgecoreClient.bridgingActive);
    }

    /**
     * Runs ticks and records whether the key is down after each.
     */
    private static List<Boolean> cycle(KeyMapping key, int ticks) {
        List<Boolean> down = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            run(1);
            down.add(key.isDown());
        }
        return down;
    }
}
