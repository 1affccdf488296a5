/*
 * End-to-end checks of bridge start, rotation, ending, aim easing, aim priority, click modes and
 * top placement on the test client. Most tests start from the fresh world and walk off the ledge
 * with startBridge. They then read chat, sounds, key states, rotation and placed stone. Rotation
 * moves only in render frames while the bridge logic runs in ticks, so rotation checks call frames
 * or settleAim.
 */
package ralvavo.bridgecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import ralvavo.bridgecore.BridgecoreConfig.ClickSetType;
import ralvavo.bridgecore.BridgecoreConfig.EasingType;
import ralvavo.bridgecore.BridgecoreConfig.TopPlacementMode;
import ralvavo.shared.AimCoordinator;

import java.util.ArrayList;
import java.util.List;

class BridgeTest extends GameTest {
    @Test
    void walkingOffALedgeStartsABridge() {
        startBridge();
        assertTrue(said("A bridge has started."));
        // The last sound played is the start cue.
        assertEquals("entity.puffer_fish.sting", client.gui.sounds.get(client.gui.sounds.size() - 1));
        // Bridging walks backward: S goes down and W is released, even though startBridge held W.
        assertTrue(client.options.keyDown.isDown());
        assertFalse(client.options.keyUp.isDown());
        settleAim();
        // Auto mode from yaw 0 on this ledge settles at yaw -135 and pitch 75.
        assertEquals(-135.0F, client.player.getYRot());
        assertEquals(75.0F, client.player.getXRot());
    }

    @Test
    void ledgeSlideIsRefusedWhileStrafingWithoutABlockOrOverAShortDrop() {
        // Each refusal changes one thing: strafing left, holding an item that is not a block, or
        // stone at y 60 under the edge, which leaves a drop of only a few blocks.
        List<Runnable> refusals = List.of(
                () -> client.options.keyLeft.setDown(true),
                () -> client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item())),
                () -> client.level.setBlock(new BlockPos(0, 60, 1), BlockState.STONE, 3));
        for (Runnable refusal : refusals) {
            freshWorld();
            ledge();
            refusal.run();
            client.options.keyUp.setDown(true);
            run(3);
            assertFalse(BridgecoreClient.bridgingActive);
        }
    }

    @Test
    void placingABlockUnderThePlayerOverAnOverhangStartsABridge() {
        BridgecoreClient.bridgeConfig.startCondition = BridgecoreConfig.StartCondition.BLOCK_PLACE;
        // A single stone block at the origin. The player at z 1.2 stands beyond its edge.
        floor(0, 0, 0, 0);
        client.player.setPos(0.5, 65.0, 1.2);
        client.player.setYRot(180.0F);
        client.player.setXRot(84.0F);
        // Mouse button 1 is the use key. The placed stone lands at (0, 64, 1).
        KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(1));
        client.tick();
        assertTrue(stone(0, 64, 1));
        assertTrue(said("A bridge has started."));
        settleAim();
        // Starting from yaw 180, the bridge turns to 135.
        assertEquals(135.0F, client.player.getYRot());
    }

    @Test
    void startRotationFollowsTheSettings() {
        // Auto mode: within 90 degrees of -135 the bridge turns to 45.
        ledge();
        client.player.setPos(3.5, 65.0, -3.0);
        client.player.setYRot(-100.0F);
        client.options.keyUp.setDown(true);
        run(3);
        settleAim();
        assertEquals(45.0F, client.player.getYRot());

        freshWorld();
        BridgecoreClient.bridgeConfig.pitchVal = -80.0F;
        BridgecoreClient.bridgeConfig.startTurnAroundDegrees = 180.0F;
        startBridge();
        settleAim();
        assertEquals(180.0F, client.player.getYRot());
        assertEquals(80.0F, client.player.getXRot());
    }

    @Test
    void bridgeEndsOnADropAfterGraceOnPitchDriftAndAtTheFreeLimit() {
        startBridge();
        // y 64.9 is below the floor top, so the player is dropping. This first tick is inside the
        // grace period, and four more ticks end the bridge.
        client.player.setPos(0.5, 64.9, 3.5);
        client.tick();
        assertTrue(BridgecoreClient.bridgingActive);
        run(4);
        assertFalse(BridgecoreClient.bridgingActive);
        assertTrue(said("A bridge has ended."));

        freshWorld();
        startBridge();
        client.player.setPos(0.5, 65.0, -3.5);
        settleAim();
        run(6);
        assertTrue(BridgecoreClient.bridgingActive);
        // 4 degrees off the settled pitch of 75 ends the bridge on the next tick.
        client.player.setXRot(79.0F);
        client.tick();
        assertFalse(BridgecoreClient.bridgingActive);

        // The free build ends the bridge 15.5 blocks out with the limit message. The premium build
        // keeps going.
        for (boolean premium : new boolean[] {false, true}) {
            freshWorld();
            BridgecoreClient.premiumFeaturesEnabled = premium;
            startBridge();
            // The floor runs from z 1 to 20, so the player stays supported and only the limit can
            // end the bridge.
            floor(-3, 3, 1, 20);
            client.player.setPos(0.5, 65.0, BridgecoreClient.bridgeStartZ + 15.5);
            client.tick();
            assertEquals(premium, BridgecoreClient.bridgingActive);
            assertEquals(!premium, said("Maximum bridge limit reached"));
        }
    }

    @Test
    void aimEasesOverFramesAndPlacementWaitsForTheTickSync() {
        startBridge();
        frames(1);
        float yaw = client.player.getYRot();
        // One frame moves the yaw only a few degrees from 0 toward -135.
        assertTrue(yaw < 0.0F && yaw > -10.0F);
        settleAim();
        // Once the aim settles, placement stays blocked until the next tick syncs the rotation.
        assertTrue(BridgeAimTransition.isBlockingPlacement());
        client.tick();
        assertFalse(BridgeAimTransition.isBlockingPlacement());
    }

    @Test
    void aHigherPriorityClaimHoldsTheAimForItsTick() {
        startBridge();
        // The claim tick is the player's tick count. The bridge's own claims in that tick lose to
        // priority 500, so yaw stays at 0.
        client.player.tickCount = 1_000_000;
        AimCoordinator.claim("other", 500, client.player.tickCount);
        frames(5);
        assertEquals(0.0F, client.player.getYRot());
        // A new tick value starts a fresh claim round, so the bridge takes the aim back.
        client.tick();
        frames(5);
        assertNotEquals(0.0F, client.player.getYRot());
    }

    @Test
    void easingTypesChangeHowFastTheAimSettles() {
        List<Integer> frameCounts = new ArrayList<>();
        for (EasingType ease : EasingType.values()) {
            freshWorld();
            BridgecoreClient.bridgeConfig.bridgeAimEase = ease;
            // A high speed lets every easing settle within the cap of 100 frames.
            BridgecoreClient.bridgeConfig.bridgeAimSpeed = 6000.0F;
            startBridge();
            int frames = 0;
            for (; frames < 100 && BridgeAimTransition.isActive(); frames++) frames(1);
            frameCounts.add(frames);
        }
        // LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT, EXPONENTIAL: ease-out settles first, exponential last.
        assertEquals(List.of(32, 35, 29, 31, 37), frameCounts);
    }

    @Test
    void eachClickModePlacesBlocks() {
        for (ClickSetType mode : ClickSetType.values()) {
            freshWorld();
            BridgecoreClient.bridgeConfig.clickSetType = mode;
            startBridge();
            // Forty ticks of 12 frames each give every mode both tick and frame chances to place.
            run(40);
            assertTrue(placedBeyondEdge() > 0, mode.name());
        }
    }

    @Test
    void topPlacementModesDecideFootLevelTopFaces() {
        for (TopPlacementMode mode : TopPlacementMode.values()) {
            freshWorld();
            BridgecoreClient.bridgeConfig.topPlacementMode = mode;
            startBridge();
            client.player.setPos(0.5, 65.0, -3.5);
            client.player.setYRot(0.0F);
            client.tick();
            // Only OFF places on the foot-level top face at (0, 65, -3). ON and YCLAMP leave it
            // empty.
            assertEquals(mode == TopPlacementMode.OFF, stone(0, 65, -3), mode.name());
        }
    }

    /**
     * Counts stone at y 64 beyond the ledge, which ends at z 0, over x from -12 to 12 and z from 1
     * to 12.
     */
    private static int placedBeyondEdge() {
        int placed = 0;
        for (int x = -12; x <= 12; x++) {
            for (int z = 1; z <= 12; z++) {
                if (stone(x, 64, z)) placed++;
            }
        }
        return placed;
    }
}
