/*
 * Runs an automated backward-bridging routine on the client, driven by a start-of-tick handler.
 * The handler reads three key mappings and enforces the enabled flag. While a bridge is active it
 * tracks progress and ends the bridge on a drop, a pitch change or the non-premium block limit. It
 * can also start a bridge when the player walks forward off a high ledge, and
 * startBridgeFromBlockPlace starts one from a side-face placement. queueDragClickForInputPhase and
 * attemptFramePlacement pick a fresh block target and, if canAttemptPlacement allows it, press the
 * use key or call useItemOn. All bridge state lives in shared static fields that startBridge fills
 * and cancelBridge resets, in step with SprintAnchor and BridgeAimTransition.
 */
package ralvavo.bridgecore;

import com.mojang.blaze3d.platform.InputConstants;

import me.fzzyhmstrs.fzzy_config.api.ConfigApiJava;
import me.fzzyhmstrs.fzzy_config.api.RegisterType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import ralvavo.bridgecore.mixin.client.KeyMappingAccessor;

public class BridgecoreClient implements ClientModInitializer {
    /**
     * Loaded once when the class initializes and read by every static method; setEnabled and the
     * jumper toggle write changes back with save().
     */
    public static BridgecoreConfig bridgeConfig = BridgecoreConfig.load();
    private static final BridgecoreFzzyConfig fzzyConfig = ConfigApiJava.registerAndLoadConfig(BridgecoreFzzyConfig::new, RegisterType.CLIENT);

    private static KeyMapping openConfigKey;
    private static KeyMapping toggleBridgecoreKey;
    private static KeyMapping toggleJumperKey;

    /**
     * Decided once at class load, so the free-version limits and notice cannot change during a
     * session.
     */
    public static boolean premiumFeaturesEnabled = BridgecoreVariant.isPremium();
    public static boolean bridgingActive = false;
    public static int bridgeInterval = 0;
    public static int bridgeIntervalMax = 10;
    public static int sInterval = 0;
    public static int sIntervalMax = 5;
    public static int sneakInterval = 0;
    public static boolean tapSneakDown = false;
    public static boolean wasOnGround = false;
    public static int bridgeActiveTicks = 0;

    /**
     * Signed distance along the bridge's forward direction, truncated toward zero; with start z 0,
     * forward (0, 1) and player z 3.7 it is 3.
     */
    public static int blocksTravelled = 0;
    public static boolean jumpPlacementAssistActive = false;
    public static int jumpPlacementAssistStartBlocks = 0;
    /**
     * Y floor for top-face placements in TopPlacementMode.ON: while the jump assist or spam window
     * is on, a top face counts only if the placed block is at this Y plus one or higher.
     */
    public static int jumpPlacementAssistOriginalY = 0;
    /**
     * Counted down by one each tick; while it is above zero, canAttemptPlacement applies the
     * looser jump rules even if the assist flag is off.
     */
    public static int jumpPlacementSpamTicks = 0;

    /**
     * Captured by startBridge; the Y value is the floor that ends the bridge once the player sinks
     * more than 0.05 below it.
     */
    public static double bridgeStartX = 0, bridgeStartY = 0, bridgeStartZ = 0;
    /**
     * Horizontal unit direction of the bridge: the view direction for a ledge-slide start, or the
     * clicked face normal for a block-place start.
     */
    public static double bridgeForwardX = 0, bridgeForwardZ = 0;
    public static boolean bridgeStartedFromBlockPlace = false;

    public static double holdDirectionTargetX = 0, holdDirectionTargetZ = 0;
    public static boolean setDownPass = false;
    /**
     * Allowed gap in degrees between the live pitch and the bridge's start pitch before the bridge
     * is cancelled.
     */
    private static final float PITCH_CANCEL_TOLERANCE = 3.0F;
    /**
     * Used both as the pick distance and as the maximum eye-to-hit distance, so both checks agree.
     */
    private static final double BLOCK_REACH = 4.5D;
    private static final int NON_PREMIUM_BRIDGE_BLOCK_LIMIT = 15;
    /**
     * Because the check uses less-or-equal, the drop check is skipped on the start tick and the
     * four ticks after it.
     */
    private static final int START_CANCEL_GRACE_TICKS = 4;
    /**
     * -1 means no bridge start is recorded, which turns the grace check off.
     */
    private static int bridgeStartedTick = -1;

    /**
     * True only while this class is holding the use key down, so releaseBridgecoreUse never clears
     * a press it did not make.
     */
    private static boolean bridgecoreUseDown = false;

    /**
     * Instance field, so the free-version notice is sent at most once per initializer instance.
     */
    private boolean msgSent = false;
    @Override
    public void onInitializeClient() {
        ConfigApiJava.registerScreenProvider("bridgecore", (id, scope) -> new BridgecoreConfigScreen(Minecraft.getInstance().gui.screen()));

        KeyMapping.Category miscCategory = KeyMapping.Category.MISC;
        openConfigKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.bridgecore.open_config",
                InputConstants.Type.KEYBOARD,
                5,
                miscCategory
        ));
        toggleBridgecoreKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.bridgecore.toggle_enabled",
                InputConstants.Type.KEYBOARD,
                17,
                miscCategory
        ));
        toggleJumperKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.bridgecore.toggle_jumper",
                InputConstants.Type.KEYBOARD,
                13,
                miscCategory
        ));

        // Key toggles are handled before the player and level check, so they also work when no
        // world is loaded.
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Each loop runs once per buffered click, so two quick presses in one tick toggle
            // twice.
            while (openConfigKey.consumeClick()) {
                client.setScreenAndShow(new BridgecoreConfigScreen(client.gui.screen()));
            }
            while (toggleBridgecoreKey.consumeClick()) {
                // setEnabled saves the flag and, when disabling, cancels the bridge and releases
                // the use key.
                setEnabled(client, !bridgeConfig.enabled);
                if (client.player != null) {
                    BridgecoreCore.sendLog("Bridgecore " + (bridgeConfig.enabled ? "enabled." : "disabled."), client.player);
                }
            }
            while (toggleJumperKey.consumeClick()) {
                bridgeConfig.jumper.enabled = !bridgeConfig.jumper.enabled;
                bridgeConfig.save();
                // Turning the jumper off releases the jump key and clears the jump-assist state,
                // because the bridge may still be holding them.
                if (!bridgeConfig.jumper.enabled) {
                    client.options.keyJump.setDown(false);
                    jumpPlacementAssistActive = false;
                    jumpPlacementSpamTicks = 0;
                }
                if (client.player != null) {
                    BridgecoreCore.sendLog("Bridgecore Jumper " + (bridgeConfig.jumper.enabled ? "enabled." : "disabled."), client.player);
                }
            }

            if (client.player == null || client.level == null) return;
            // While disabled, every tick tears down any leftover bridge, aim transition or use-key
            // press, then skips all bridge logic.
            if (!bridgeConfig.enabled) {
                if (bridgingActive) cancelBridge(client);
                BridgeAimTransition.cancel();
                releaseBridgecoreUse(client);
                return;
            }

            if (!premiumFeaturesEnabled && !msgSent) {
                BridgecoreCore.sendLog("§cYou are using the free version of Bridgecore§7. Access the menu by using B. This version is limited in terms of bridging features and notably lacks certain click timings, sprint anchoring, direction planting, and more. Get it on bridgemod.example or get §r bridgecore premium §r§7for just $3. Those who get it from my patreon also get access to in-dev & advanced features entirely free. Get it on my Patreon at " +
                        "https://www.patreon.com/c/examplecreator.", client.player );

                msgSent = true;
            }

            // Runs before the cancel checks, so isActive and isBlockingPlacement reflect this
            // tick.
            BridgeAimTransition.syncTick(client);

            if (bridgingActive) {
                bridgeActiveTicks++;
                // Projects the displacement from the start point onto the forward vector; sideways
                // drift adds nothing.
                blocksTravelled = (int) ((client.player.getX() - bridgeStartX) * bridgeForwardX + (client.player.getZ() - bridgeStartZ) * bridgeForwardZ);
                if (!premiumFeaturesEnabled && blocksTravelled >= NON_PREMIUM_BRIDGE_BLOCK_LIMIT) {
                    stopBridgeForNonPremiumLimit(client);
                    return;
                }
                // A drop of more than 0.05 below the start height ends the bridge, except during
                // the start grace window, when the player may still be settling.
                if (!isBridgeStartGraceActive(client) && client.player.getY() < bridgeStartY - 0.05) {
                    cancelBridge(client);
                    BridgecoreCore.sendLog("§d(BRIDGE)§7 A bridge has ended.", client.player);
                    return;
                }
                float expectedPitch = getBridgeStartPitch();
                // Pitch drift ends the bridge only after five active ticks, and not while
                // SprintAnchor steers movement or the aim transition is still turning the view;
                // with a 75 start pitch, a pitch of 79 cancels it.
                if (!SprintAnchor.isControllingMovement() && !BridgeAimTransition.isActive() && bridgeActiveTicks > 5 && Math.abs(client.player.getXRot() - expectedPitch) > PITCH_CANCEL_TOLERANCE) {
                    cancelBridge(client);
                    BridgecoreCore.sendLog("§d(BRIDGE)§7 A bridge has ended.", client.player);
                    return;
                }
            } else {
                // Resetting here keeps the five-tick pitch delay counting from each new bridge.
                bridgeActiveTicks = 0;
            }

            // Decremented before the placement checks, which read it later in the tick.
            if (jumpPlacementSpamTicks > 0) jumpPlacementSpamTicks--;

            double viewYaw = Math.toRadians(client.player.getYRot());
            // Horizontal unit vector the player faces: yaw 0 gives (0, 0, 1) and yaw 90 gives (-1,
            // 0, 0).
            Vec3 viewHorizontal = new Vec3(-Math.sin(viewYaw), 0, Math.cos(viewYaw));

            Vec3 deltaMovement = client.player.getDeltaMovement();
            // Forward speed component; positive only while the player moves along the view
            // direction.
            double deltaDot = deltaMovement.x * viewHorizontal.x + deltaMovement.z * viewHorizontal.z;

            // Ledge-slide start: walking straight forward off an edge with a drop of at least 5 blocks ahead
            BlockPos nextBelow = BlockPos.containing(client.player.getX() + viewHorizontal.x * 0.8, client.player.getY() - 0.6, client.player.getZ() + viewHorizontal.z * 0.8);
            // Every condition must hold: on the ground, forward key held, pitch at least 35
            // degrees (looking down), moving nearly straight ahead without strafing, a block item
            // in the main hand, and a clear column ahead.
            boolean linedUpOffEdge = client.player.onGround()
                    && client.options.keyUp.isDown()
                    && client.player.getXRot() >= 35.0F
                    && isMovingStraightTowardFacingEdge(client, viewHorizontal, deltaMovement)
                    && deltaDot > 0.0004
                    && client.player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof BlockItem
                    && hasForwardFall(client, nextBelow, 5);

            // Only the ledge-slide start condition starts here; it passes true for
            // allowSprintAnchor, which the block-place path never does.
            if (bridgeConfig.startCondition == BridgecoreConfig.StartCondition.LEDGESLIDE && linedUpOffEdge && !bridgingActive) {
                startBridge(client, viewHorizontal, getBridgeStartYaw(client.player.getYRot()), true, false);
            }
        });
    }

    /**
     * Strafing keys disqualify the start outright, even if the motion still points forward.
     */
    private static boolean isMovingStraightTowardFacingEdge(Minecraft client, Vec3 viewHorizontal, Vec3 deltaMovement) {
        if (client.options.keyLeft.isDown() || client.options.keyRight.isDown()) return false;

        double horizontalSpeed = Math.sqrt(deltaMovement.x * deltaMovement.x + deltaMovement.z * deltaMovement.z);
        // Near-zero speed is rejected before dividing by it.
        if (horizontalSpeed < 0.0001D) return false;

        // Cosine of the angle between motion and view; 0.92 or more means within about 23 degrees
        // of straight ahead.
        double dot = (deltaMovement.x * viewHorizontal.x + deltaMovement.z * viewHorizontal.z) / horizontalSpeed;
        return dot >= 0.92D;
    }

    /**
     * Falls back to yaw 0 when there is no client or player; the overload below then returns early
     * anyway.
     */
    public static void startBridgeFromBlockPlace(Minecraft client, BlockHitResult hitResult) {
        startBridgeFromBlockPlace(client, hitResult, client != null && client.player != null ? client.player.getYRot() : 0.0F);
    }

    public static void startBridgeFromBlockPlace(Minecraft client, BlockHitResult hitResult, float startingYaw) {
        // Refuses to start a second bridge while one is active.
        if (!bridgeConfig.enabled || client == null || client.player == null || client.level == null || bridgingActive) return;
        if (!isEligibleBlockPlaceStart(client, hitResult, false)) return;

        // The clicked face normal points from the clicked block toward the block under the player,
        // and the bridge moves that way.
        Vec3 forward = new Vec3(hitResult.getDirection().getStepX(), 0, hitResult.getDirection().getStepZ());
        startBridge(client, forward, getBlockPlaceStartYaw(startingYaw), false, true);
    }

    /**
     * Checks that a side-face click will fill the block directly under the player's feet over open
     * space; with beforePlacement true it also requires that spot to be replaceable still.
     */
    public static boolean isEligibleBlockPlaceStart(Minecraft client, BlockHitResult hitResult, boolean beforePlacement) {
        if (!bridgeConfig.enabled || client == null || client.player == null || client.level == null || hitResult == null) return false;
        if (bridgeConfig.startCondition != BridgecoreConfig.StartCondition.BLOCK_PLACE) return false;
        // Top and bottom faces never start a bridge; only the four side faces do.
        if (hitResult.getDirection().getAxis() == Direction.Axis.Y) return false;

        BlockPos placePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        // The block one level below the player's block Y, in the player's column.
        BlockPos belowPlayer = BlockPos.containing(client.player.getX(), client.player.getBlockY() - 1, client.player.getZ());
        if (!placePos.equals(belowPlayer)) return false;
        // The block under the placement spot must have an empty collision shape, so the placement
        // bridges over a gap rather than onto solid ground.
        if (!client.level.getBlockState(placePos.below()).getCollisionShape(client.level, placePos.below()).isEmpty()) return false;
        if (beforePlacement && !client.level.getBlockState(placePos).canBeReplaced()) return false;
        return true;
    }

    /**
     * Resets progress counters and records the start position, direction and tick before setting
     * bridgingActive, so the tick handler never sees an active bridge with stale state.
     */
    private static void startBridge(Minecraft client, Vec3 forward, float targetYaw, boolean allowSprintAnchor, boolean startedFromBlockPlace) {
        bridgeInterval = 0;
        bridgeActiveTicks = 0;
        blocksTravelled = 0;
        bridgeStartX = client.player.getX();
        bridgeStartY = client.player.getY();
        bridgeStartZ = client.player.getZ();
        bridgeForwardX = forward.x;
        bridgeForwardZ = forward.z;
        bridgeStartedFromBlockPlace = startedFromBlockPlace;
        holdDirectionTargetX = forward.x;
        holdDirectionTargetZ = forward.z;
        bridgeStartedTick = client.player.tickCount;

        bridgingActive = true;
        // The sprint anchor path is used only for ledge-slide starts on the premium variant with
        // jumper and sprint anchor enabled; otherwise the view turns through BridgeAimTransition.
        if (allowSprintAnchor && premiumFeaturesEnabled && bridgeConfig.jumper.enabled && bridgeConfig.jumper.sprintAnchor) {
            SprintAnchor.start(client, client.player.getYRot());
        } else {
            BridgeAimTransition.start(targetYaw, getBridgeStartPitch());
            // Releases forward and holds the back key, so the player walks backward off the edge
            // while facing it.
            client.options.keyUp.setDown(false);
            if (bridgeConfig.jumper.enabled && bridgeConfig.jumper.holdIt) {
                client.options.keyJump.setDown(true);
            }
            client.options.keyDown.setDown(true);
        }

        BridgecoreCore.sendLog("§d(BRIDGE)§7 A bridge has started.", client.player);
        BridgecoreCore.playSoundSlow(SoundEvents.PUFFER_FISH_STING, client, 2.0F);
    }

    /**
     * Requires the gap block and the minimumFall blocks beneath it to have no collision, so a
     * value of 5 checks six blocks in total.
     */
    private static boolean hasForwardFall(Minecraft client, BlockPos gapPos, int minimumFall) {
        if (!client.level.getBlockState(gapPos).getCollisionShape(client.level, gapPos).isEmpty()) return false;

        for (int i = 1; i <= minimumFall; i++) {
            BlockPos check = gapPos.below(i);
            if (!client.level.getBlockState(check).getCollisionShape(client.level, check).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both settings at zero select automatic rotation with fixed angles.
     */
    private static boolean isAutoRotationMode() {
        return bridgeConfig.pitchVal == 0.0F && bridgeConfig.startTurnAroundDegrees == 0.0F;
    }

    private static float getBridgeStartPitch() {
        if (isAutoRotationMode()) return 75.0F;
        // The configured pitch is stored with the opposite sign, so it is negated here.
        return bridgeConfig.pitchVal * -1.0F;
    }

    private static float getBridgeStartYaw(float currentYaw) {
        if (!isAutoRotationMode()) return currentYaw + bridgeConfig.startTurnAroundDegrees;

        float defaultYaw = -135.0F;
        float oppositeYaw = 45.0F;
        // Picks whichever of -135 and 45 lies on the far side: a current yaw of -100 is within 90
        // degrees of -135 and gives 45, while 30 is 165 away and gives -135.
        boolean alreadyFacingDefaultSide = Math.abs(wrapDegrees(currentYaw - defaultYaw)) <= 90.0F;
        // The result is an absolute yaw, unlike the relative turn used in manual mode.
        return alreadyFacingDefaultSide ? oppositeYaw : defaultYaw;
    }

    private static float getBlockPlaceStartYaw(float currentYaw) {
        if (isAutoRotationMode()) {
            // Automatic mode snaps to the diagonal nearest the current yaw among -45 and its
            // 90-degree rotations.
            return closestCardinalEquivalentYaw(currentYaw, -45.0F);
        }
        return closestCardinalEquivalentYaw(currentYaw, bridgeConfig.startTurnAroundDegrees);
    }

    /**
     * Returns targetYaw shifted by whole turns to lie within 180 degrees of currentYaw, so the
     * view turns the short way; current 350 and target -45 give 315.
     */
    private static float closestEquivalentYaw(float currentYaw, float targetYaw) {
        return currentYaw + wrapDegrees(targetYaw - currentYaw);
    }

    private static float closestSameFacingYaw(float currentYaw, float targetYaw) {
        float closest = closestEquivalentYaw(currentYaw, targetYaw);
        float flipped = closestEquivalentYaw(currentYaw, targetYaw + 180.0F);
        return Math.abs(wrapDegrees(closest - currentYaw)) <= Math.abs(wrapDegrees(flipped - currentYaw)) ? closest : flipped;
    }

    /**
     * Tries targetYaw and its three 90-degree rotations and keeps the nearest; ties keep the
     * earlier candidate because the comparison is strict.
     */
    private static float closestCardinalEquivalentYaw(float currentYaw, float targetYaw) {
        // With current 10 and target -45 the candidates sit 55, 35, 125 and 145 degrees away, so
        // the result is 45.
        float best = closestEquivalentYaw(currentYaw, targetYaw);
        float bestDistance = Math.abs(wrapDegrees(best - currentYaw));

        for (int i = 1; i < 4; i++) {
            float candidate = closestEquivalentYaw(currentYaw, targetYaw + (90.0F * i));
            float distance = Math.abs(wrapDegrees(candidate - currentYaw));
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Maps any angle into the range from -180 up to but not including 180; 190 becomes -170 and
     * -190 becomes 170.
     */
    private static float wrapDegrees(float degrees) {
        // Java's remainder keeps the sign of the dividend, so both the positive and negative
        // corrections below are needed.
        degrees = degrees % 360.0F;
        if (degrees >= 180.0F) degrees -= 360.0F;
        if (degrees < -180.0F) degrees += 360.0F;
        return degrees;
    }

    /**
     * For the KEYBIND click type: each failed precondition releases a use press this class holds,
     * so a stale press never outlives its reason.
     */
    public static void queueDragClickForInputPhase(Minecraft client) {
        if (!bridgeConfig.enabled) {
            releaseBridgecoreUse(client);
            return;
        }
        if (bridgeConfig.clickSetType != BridgecoreConfig.ClickSetType.KEYBIND) {
            releaseBridgecoreUse(client);
            return;
        }
        if (!bridgingActive || client.gui.screen() != null) {
            releaseBridgecoreUse(client);
            return;
        }
        if (SprintAnchor.isBlockingPlacement()) {
            releaseBridgecoreUse(client);
            return;
        }

        // bridgingActive is checked again because canAttemptPlacement can cancel the bridge when
        // the block limit is reached.
        BlockHitResult blockHitResult = getFreshBlockHitResult(client);
        if (!bridgingActive || blockHitResult == null || !canAttemptPlacement(client, blockHitResult)) {
            releaseBridgecoreUse(client);
            return;
        }

        // Replaces the client's crosshair target with the fresh pick so the queued click acts on
        // the same block that was checked.
        client.hitResult = blockHitResult;
        queueDragClickUse(client);
    }

    /**
     * Handles the two frame-based click types; when placement is only blocked or unavailable it
     * returns without releasing the use key, unlike the keybind path.
     */
    public static void attemptFramePlacement(Minecraft client) {
        if (!bridgeConfig.enabled) {
            releaseBridgecoreUse(client);
            return;
        }
        if (bridgeConfig.clickSetType != BridgecoreConfig.ClickSetType.DIRECT_FRAME && bridgeConfig.clickSetType != BridgecoreConfig.ClickSetType.FRAME_KEYBIND) return;
        if (!bridgingActive || client.gui.screen() != null) {
            releaseBridgecoreUse(client);
            return;
        }

        // Whichever controller is driving the view decides whether placement must wait this frame.
        boolean blocked = SprintAnchor.isControllingMovement() ? SprintAnchor.isBlockingPlacement() : BridgeAimTransition.isBlockingPlacement();
        if (blocked) return;

        BlockHitResult blockHitResult = getFreshBlockHitResult(client);
        if (!bridgingActive || blockHitResult == null || !canAttemptPlacement(client, blockHitResult)) return;

        client.hitResult = blockHitResult;
        if (bridgeConfig.clickSetType == BridgecoreConfig.ClickSetType.FRAME_KEYBIND) {
            queueDragClickUse(client);
        } else {
            // DIRECT_FRAME places at once through the game mode instead of simulating a use-key
            // click.
            client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND, blockHitResult);
        }
    }

    public static BlockHitResult getFreshBlockHitResult(Minecraft client) {
        if (client.player == null || client.level == null || client.gameMode == null) {
            return null;
        }

        // Ray-casts up to the block reach from the eyes at a partial tick of 1.0, ignoring fluids.
        HitResult hitResult = client.player.pick(BLOCK_REACH, 1.0F, false);
        if (!(hitResult instanceof BlockHitResult blockHitResult)) {
            return null;
        }
        // Misses and hits from inside a block give null, so callers only see solid outside faces.
        if (blockHitResult.getType() != HitResult.Type.BLOCK || blockHitResult.isInside()) {
            return null;
        }
        return blockHitResult;
    }

    /**
     * Besides answering, this can end the bridge as a side effect once the non-premium block limit
     * is reached.
     */
    private static boolean canAttemptPlacement(Minecraft client, BlockHitResult blockHitResult) {
        if (client.player == null || client.level == null || client.gameMode == null) {
            return false;
        }
        if (!premiumFeaturesEnabled && blocksTravelled >= NON_PREMIUM_BRIDGE_BLOCK_LIMIT) {
            stopBridgeForNonPremiumLimit(client);
            return false;
        }
        if (!(client.player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof BlockItem)) {
            return false;
        }
        if (blockHitResult.getLocation().distanceTo(client.player.getEyePosition()) > BLOCK_REACH) {
            return false;
        }
        // The clicked block must have a collision shape; placing against shapeless blocks is
        // refused.
        if (client.level.getBlockState(blockHitResult.getBlockPos()).getCollisionShape(client.level, blockHitResult.getBlockPos()).isEmpty()) {
            return false;
        }
        BlockPos placePos = blockHitResult.getBlockPos().relative(blockHitResult.getDirection());
        if (!client.level.getBlockState(placePos).canBeReplaced()) {
            return false;
        }
        // OFF accepts any face once the basic checks pass.
        if (bridgeConfig.topPlacementMode == BridgecoreConfig.TopPlacementMode.OFF) {
            return true;
        }

        if (bridgeConfig.topPlacementMode == BridgecoreConfig.TopPlacementMode.ON) {
            // In ON mode top faces are refused unless the jump assist or spam window is on and the
            // placed block is at least one above the recorded Y; side faces are always accepted.
            boolean sidePlacement = blockHitResult.getDirection().getAxis() != Direction.Axis.Y;
            if (!jumpPlacementAssistActive && jumpPlacementSpamTicks <= 0) {
                return sidePlacement;
            }
            return sidePlacement || placePos.getY() >= jumpPlacementAssistOriginalY + 1;
        }

        // YCLAMP refuses a placement at the player's own block Y unless a jump is being assisted;
        // other heights pass.
        if (bridgeConfig.topPlacementMode == BridgecoreConfig.TopPlacementMode.YCLAMP && placePos.getY() == client.player.getBlockY()) {
            return jumpPlacementAssistActive || jumpPlacementSpamTicks > 0;
        }
        return true;
    }

    /**
     * Cancels before logging, so the bridge stops even if the message cannot be shown.
     */
    private static void stopBridgeForNonPremiumLimit(Minecraft client) {
        cancelBridge(client);
        BridgecoreCore.sendLog("§d(!) §7Maximum bridge limit reached for bridgecore non-premium, if you want to access the full version of bridgecore, get it at bridgemod.example/bridgecore. ", client.player);
    }

    public static void setEnabled(Minecraft client, boolean enabled) {
        bridgeConfig.enabled = enabled;
        bridgeConfig.save();
        if (!enabled) {
            disableRuntime(client);
        }
    }

    /**
     * Without a client only the flags can be cleared, because cancelBridge and
     * releaseBridgecoreUse dereference client.options.
     */
    private static void disableRuntime(Minecraft client) {
        if (client == null) {
            bridgingActive = false;
            BridgeAimTransition.cancel();
            bridgecoreUseDown = false;
            return;
        }
        cancelBridge(client);
        releaseBridgecoreUse(client);
    }

    /**
     * Needs a non-null client; it resets every bridge field to its idle value and releases each
     * movement key the bridge may have pressed, including ones the player might be holding.
     */
    private static void cancelBridge(Minecraft client) {
        bridgingActive = false;
        bridgeActiveTicks = 0;
        blocksTravelled = 0;
        jumpPlacementAssistActive = false;
        jumpPlacementSpamTicks = 0;
        bridgeStartX = 0;
        bridgeStartY = 0;
        bridgeStartZ = 0;
        bridgeForwardX = 0;
        bridgeForwardZ = 0;
        bridgeStartedFromBlockPlace = false;
        holdDirectionTargetX = 0;
        holdDirectionTargetZ = 0;
        bridgeStartedTick = -1;
        // Stopped first so the sprint anchor and aim transition cannot press keys again after the
        // releases below.
        SprintAnchor.cancel(client);
        BridgeAimTransition.cancel();
        client.options.keyUse.setDown(false);
        client.options.keyJump.setDown(false);
        client.options.keyDown.setDown(false);
        client.options.keyLeft.setDown(false);
        client.options.keyRight.setDown(false);
        client.options.keyShift.setDown(false);
        setDownPass = false;
        tapSneakDown = false;
        bridgecoreUseDown = false;
    }

    /**
     * Public entry for SprintAnchor to end the bridge with the same full reset.
     */
    public static void cancelBridgeFromSprintAnchor(Minecraft client) {
        cancelBridge(client);
    }

    /**
     * Returns false when no start tick is recorded (-1), so the window only applies to a bridge
     * that actually started.
     */
    public static boolean isBridgeStartGraceActive(Minecraft client) {
        return client != null
                && client.player != null
                && bridgeStartedTick >= 0
                && client.player.tickCount - bridgeStartedTick <= START_CANCEL_GRACE_TICKS;
    }

    private static void queueDragClickUse(Minecraft client) {
        // Reads the key actually bound to use through a mixin accessor, so the simulated click
        // follows the player's binding.
        InputConstants.Key useKey = ((KeyMappingAccessor) client.options.keyUse).bridgecore$getKey();
        // Holds the use key and records the press as this class's before queueing one click for
        // the input phase.
        client.options.keyUse.setDown(true);
        bridgecoreUseDown = true;
        KeyMapping.click(useKey);
    }

    private static void releaseBridgecoreUse(Minecraft client) {
        // Does nothing unless this class pressed the key, leaving the player's own use press
        // alone.
        if (!bridgecoreUseDown) return;
        client.options.keyUse.setDown(false);
        bridgecoreUseDown = false;
    }

}
