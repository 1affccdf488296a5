/*
 * Runs a per-tick state machine that sprint-jumps the player forward along a cardinal direction,
 * turns them round in mid-air to face back and look down, then realigns forward on landing and
 * jumps again. start() snaps the aim to the nearest cardinal yaw, hands the aim target to
 * BridgeAimTransition and enters ALIGN_FORWARD. The registered START_CLIENT_TICK handler then
 * calls tick() only while the bridge, the feature and bridging are all on; otherwise it calls
 * cancel(). The states advance ALIGN_FORWARD, SPRINT_JUMP, ANCHOR_YAW, ANCHOR_PITCH, then back to
 * ALIGN_FORWARD directly or through GROUND_ALIGN_PENDING. All progress lives in static fields
 * shared by these methods.
 */
package ralvavo.bridgecore;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

public class SprintAnchor implements ClientModInitializer {
    private enum State { IDLE, ALIGN_FORWARD, SPRINT_JUMP, ANCHOR_YAW, ANCHOR_PITCH, GROUND_ALIGN_PENDING }

    private static State state = State.IDLE;
    /**
     * Cardinal yaw the run faces forward along; the backward anchor yaw is derived from it by
     * adding 180.
     */
    private static float originalYaw = 0.0f;
    private static float originalPitch = 0.0f;
    /**
     * Height at start(); outside the start grace period, dropping more than 0.05 below it cancels
     * the whole bridge.
     */
    private static double startY = 0.0;
    /**
     * Ticks left during which SPRINT_JUMP keeps the jump key held after startJump().
     */
    private static int jumpTapTicks = 0;
    private static int firstJumpDelayTicks = 0;
    private static int airborneTicks = 0;
    /**
     * Set once the player is seen off the ground after a jump, so the landing checks in
     * ANCHOR_PITCH ignore the ground tick that the jump started from.
     */
    private static boolean airborneSinceJump = false;
    private static boolean anchorTurnStarted = false;
    /**
     * True from start() until the first jump; it keeps the pitch-cancel check in ALIGN_FORWARD
     * from firing while the opening aim turn is still running.
     */
    private static boolean preparingFirstJump = false;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (client.player == null || client.level == null) {
                cancel(client);
                return;
            }

            if (!BridgecoreClient.bridgeConfig.enabled || !isEnabled() || !BridgecoreClient.bridgingActive) {
                cancel(client);
                return;
            }

            tick(client);
        });
    }

    /**
     * Needs client.player to be non-null. The yaw is rounded to a multiple of 90 and wrapped: 130
     * gives 130/90 = 1.44, rounded to 1, so 90; -140 gives -1.56, rounded to -2, so -180.
     */
    public static void start(Minecraft client, float yaw) {
        originalYaw = nearestCardinalYaw(yaw);
        originalPitch = getInitialPitchTarget();
        startY = client.player.getY();
        jumpTapTicks = 0;
        firstJumpDelayTicks = Math.max(0, config().firstJumpDelayTicks);
        airborneTicks = 0;
        airborneSinceJump = false;
        anchorTurnStarted = false;
        preparingFirstJump = true;
        // Any running transition is cleared first so the opening aim starts from a clean
        // transition.
        BridgeAimTransition.cancel();
        BridgeAimTransition.start(
                originalYaw,
                originalPitch,
                getFirstJumpAimSpeed(),
                getFirstJumpStepScale()
        );
        state = State.ALIGN_FORWARD;
        prepareForwardSprint(client);
    }

    /**
     * Sprint is released only if this class was in control, so an idle tick never lets go of a
     * sprint key the player is holding.
     */
    public static void cancel(Minecraft client) {
        boolean wasControlling = state != State.IDLE;
        state = State.IDLE;
        jumpTapTicks = 0;
        firstJumpDelayTicks = 0;
        airborneTicks = 0;
        airborneSinceJump = false;
        anchorTurnStarted = false;
        preparingFirstJump = false;

        if (wasControlling && client != null) {
            client.options.keySprint.setDown(false);
        }
    }

    public static boolean isControllingMovement() {
        return state != State.IDLE && isEnabled();
    }

    /**
     * Placement is held back during the jump and the yaw turn, before the pitch-down begins.
     */
    public static boolean isBlockingPlacement() {
        return isControllingMovement() && (state == State.SPRINT_JUMP || state == State.ANCHOR_YAW);
    }

    private static void tick(Minecraft client) {
        boolean startGraceActive = BridgecoreClient.isBridgeStartGraceActive(client);
        // A fall below the start height ends the bridge through BridgecoreClient instead of only
        // resetting this class.
        if (!startGraceActive && client.player.getY() < startY - 0.05) {
            BridgecoreClient.cancelBridgeFromSprintAnchor(client);
            BridgecoreCore.sendLog("A bridge was cancelled.", client.player);
            return;
        }

        switch (state) {
            case ALIGN_FORWARD -> {
                prepareForwardSprint(client);
                // The pitch-drift cancel is skipped before the first jump, during start grace and
                // while the aim transition blocks placement, so the class's own aim turn cannot
                // cancel the bridge.
                if (
                        !preparingFirstJump
                                && !startGraceActive
                                && !BridgeAimTransition.isBlockingPlacement()
                                && Math.abs(client.player.getXRot() - originalPitch) > config().pitchCancelTolerance
                ) {
                    BridgecoreClient.cancelBridgeFromSprintAnchor(client);
                    BridgecoreCore.sendLog("A bridge was cancelled.", client.player);
                    return;
                }

                // The first-jump delay uses up one tick per call and jumps nothing until it
                // reaches zero; landAndJump and startGroundAlign reset it to zero so later jumps
                // have no delay.
                if (firstJumpDelayTicks > 0) {
                    firstJumpDelayTicks--;
                    return;
                }

                // wrapDegrees handles the seam: an original yaw of 180 against a current yaw of
                // -179 differs by 359, which wraps to -1 and passes the tolerance.
                if (client.player.onGround()
                        && !BridgeAimTransition.isActive()
                        && Math.abs(Mth.wrapDegrees(originalYaw - client.player.getYRot())) <= config().groundJumpYawTolerance) {
                    startJump(client);
                }
            }
            case SPRINT_JUMP -> {
                prepareForwardSprint(client);

                // With a configured tap of 2, jump is down on the startJump tick and the next two
                // ticks, then released on the third tick after it.
                if (jumpTapTicks > 0) {
                    client.options.keyJump.setDown(true);
                    jumpTapTicks--;
                } else {
                    client.options.keyJump.setDown(false);
                }

                if (!client.player.onGround()) {
                    airborneSinceJump = true;
                    airborneTicks++;
                    // Only airborne ticks are counted; anchorTurnStarted makes the turn start once
                    // per jump, even if the count keeps rising.
                    if (!anchorTurnStarted && airborneTicks >= Math.max(0, config().airborneTicksBeforeAnchor)) {
                        startAnchorYaw(client);
                    }
                }
            }
            case ANCHOR_YAW -> {
                prepareBackwardBridge(client);
                // The pitch-down starts only once the yaw is within the merge tolerance of the
                // backward anchor yaw.
                if (Math.abs(Mth.wrapDegrees(getAnchorYaw() - client.player.getYRot())) <= config().yawPitchMergeTolerance) {
                    startAnchorPitch(client);
                }
            }
            case ANCHOR_PITCH -> {
                prepareBackwardBridge(client);

                // Touching ground in this state goes straight to landAndJump, with no pre-landing
                // realignment.
                if (airborneSinceJump && client.player.onGround()) {
                    landAndJump(client);
                    return;
                }

                // If the pitch transition has ended but the pitch has drifted past tolerance, a
                // new pitch-down is issued at the current yaw.
                if (!BridgeAimTransition.isActive()
                        && Math.abs(client.player.getXRot() - config().anchorPitch) > config().pitchCancelTolerance) {
                    BridgeAimTransition.startStrongPitchDown(
                            client.player.getYRot(),
                            config().anchorPitch,
                            config().anchorPitchSpeed,
                            config().anchorPitchStepScale
                    );
                }

                // Realignment starts as ground comes within reach under the player, so the forward
                // aim is already under way when they land.
                if (airborneSinceJump && isAboutToLand(client)) {
                    startGroundAlign(client);
                }
            }
            case GROUND_ALIGN_PENDING -> {
                prepareForwardSprint(client);
                if (client.player.onGround()) {
                    landAndJump(client);
                }
            }
            default -> {
            }
        }
    }

    /**
     * After the first jump preparingFirstJump stays false, so pitch-drift cancels apply on every
     * later realignment.
     */
    private static void startJump(Minecraft client) {
        state = State.SPRINT_JUMP;
        jumpTapTicks = Math.max(1, config().jumpTapTicks);
        airborneTicks = 0;
        airborneSinceJump = false;
        anchorTurnStarted = false;
        preparingFirstJump = false;
        client.options.keyJump.setDown(true);
        prepareForwardSprint(client);
    }

    /**
     * Turns to the backward yaw but keeps the forward pitch; the pitch-down is a separate step.
     */
    private static void startAnchorYaw(Minecraft client) {
        anchorTurnStarted = true;
        state = State.ANCHOR_YAW;
        client.options.keyJump.setDown(false);
        BridgeAimTransition.start(
                getAnchorYaw(),
                originalPitch,
                config().anchorYawSpeed,
                config().anchorYawStepScale
        );
        prepareBackwardBridge(client);
    }

    private static void startAnchorPitch(Minecraft client) {
        state = State.ANCHOR_PITCH;
        BridgeAimTransition.startStrongPitchDown(
                getAnchorYaw(),
                config().anchorPitch,
                config().anchorPitchSpeed,
                config().anchorPitchStepScale
        );
        prepareBackwardBridge(client);
    }

    /**
     * Already on ground goes to ALIGN_FORWARD, which jumps once the transition ends and the yaw
     * fits; in the air it waits in GROUND_ALIGN_PENDING until landing calls landAndJump.
     */
    private static void startGroundAlign(Minecraft client) {
        airborneSinceJump = false;
        anchorTurnStarted = false;
        airborneTicks = 0;
        firstJumpDelayTicks = 0;
        state = client.player.onGround() ? State.ALIGN_FORWARD : State.GROUND_ALIGN_PENDING;
        BridgeAimTransition.cancel();
        BridgeAimTransition.start(
                originalYaw,
                originalPitch,
                config().groundAlignSpeed,
                config().groundAlignStepScale
        );
        prepareForwardSprint(client);
    }

    /**
     * There are three outcomes. With the snap override the rotation is set directly and the player
     * jumps. If the aim is unfinished or outside the yaw or pitch tolerance, the realignment
     * restarts and ALIGN_FORWARD makes the jump later. Otherwise the player jumps at once.
     */
    private static void landAndJump(Minecraft client) {
        airborneSinceJump = false;
        anchorTurnStarted = false;
        airborneTicks = 0;
        firstJumpDelayTicks = 0;

        if (config().groundSnapOverride) {
            BridgeAimTransition.cancel();
            client.player.setYRot(originalYaw);
            client.player.setXRot(originalPitch);
        } else if (
                !BridgeAimTransition.isComplete()
                        || Math.abs(Mth.wrapDegrees(originalYaw - client.player.getYRot())) > config().groundJumpYawTolerance
                        || Math.abs(originalPitch - client.player.getXRot()) > config().pitchCancelTolerance
        ) {
            BridgeAimTransition.cancel();
            BridgeAimTransition.start(
                    originalYaw,
                    originalPitch,
                    config().groundAlignSpeed,
                    config().groundAlignStepScale
            );
            state = State.ALIGN_FORWARD;
            prepareForwardSprint(client);
            return;
        }

        startJump(client);
    }

    /**
     * Probes straight down from the feet in 0.15 steps up to preAlignGroundDistance. For 0.5 it
     * checks 0.15, 0.30 and 0.45; any value below 0.15 checks nothing.
     */
    private static boolean isAboutToLand(Minecraft client) {
        if (client.player.onGround()) {
            return true;
        }

        // A rising or level player is never about to land, so the upward part of the jump cannot
        // start realignment.
        if (client.player.getDeltaMovement().y >= 0.0) {
            return false;
        }

        double feetY = client.player.getBoundingBox().minY;
        for (double distance = 0.15; distance <= config().preAlignGroundDistance; distance += 0.15) {
            BlockPos checkPos = BlockPos.containing(
                    client.player.getX(),
                    feetY - distance,
                    client.player.getZ()
            );
            if (!client.level.getBlockState(checkPos).getCollisionShape(client.level, checkPos).isEmpty()) {
                return true;
            }
        }

        return false;
    }

    private static float getAnchorYaw() {
        // The result is not wrapped (90 gives 270); every comparison against it goes through
        // wrapDegrees.
        return originalYaw + 180.0f;
    }

    private static float nearestCardinalYaw(float yaw) {
        return Mth.wrapDegrees(Math.round(yaw / 90.0f) * 90.0f);
    }

    /**
     * If both pitchVal and startTurnAroundDegrees are zero, it uses 75; otherwise pitchVal is
     * negated, so -80 becomes 80.
     */
    private static float getInitialPitchTarget() {
        if (BridgecoreClient.bridgeConfig.pitchVal == 0.0f
                && BridgecoreClient.bridgeConfig.startTurnAroundDegrees == 0.0f) {
            return 75.0f;
        }
        return BridgecoreClient.bridgeConfig.pitchVal * -1.0f;
    }

    /**
     * The opening turn uses the larger of the two configured speeds, and never less than 3000.
     */
    private static float getFirstJumpAimSpeed() {
        return Math.max(
                3000.0f,
                Math.max(BridgecoreClient.bridgeConfig.bridgeAimSpeed, config().anchorYawSpeed)
        );
    }

    /**
     * Step scale is the larger configured scale, with a floor of 0.75.
     */
    private static float getFirstJumpStepScale() {
        return Math.max(0.75f, Math.max(config().groundAlignStepScale, config().anchorYawStepScale));
    }

    private static void prepareForwardSprint(Minecraft client) {
        client.options.keyDown.setDown(false);
        client.options.keySprint.setDown(true);
        client.options.keyUp.setDown(true);
    }

    /**
     * Back is held only when holdS is set; forward and sprint are always released for the backward
     * phase.
     */
    private static void prepareBackwardBridge(Minecraft client) {
        client.options.keySprint.setDown(false);
        client.options.keyUp.setDown(false);
        client.options.keyDown.setDown(config().holdS);
    }

    private static boolean isEnabled() {
        return BridgecoreClient.bridgeConfig.enabled
                && BridgecoreClient.premiumFeaturesEnabled
                && BridgecoreClient.bridgeConfig.jumper.enabled
                && BridgecoreClient.bridgeConfig.jumper.sprintAnchor;
    }

    private static BridgecoreConfig.SprintAnchorSection config() {
        return BridgecoreClient.bridgeConfig.jumper.sprintAnchorConfig;
    }
}
