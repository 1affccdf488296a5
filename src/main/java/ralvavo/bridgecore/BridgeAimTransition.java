/*
 * Turns the local player's view smoothly toward a target yaw and pitch, one eased step per
 * rendered frame. A start method stores the target and optional speed and step-scale overrides,
 * then activates the transition. Each frame call must win the shared aim claim at priority 250,
 * then steps rotation from its own last written values and snaps to the exact target once inside
 * tolerance. Each sync tick writes that last aim again; after completion, one more tick clears the
 * completion wait that keeps placement blocked. All state is static, so a new start replaces any
 * running transition, and a disabled config cancels it.
 */
package ralvavo.bridgecore;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import ralvavo.shared.AimCoordinator;

public final class BridgeAimTransition {
    private static final float FINISH_TOLERANCE = 0.9f;
    private static final float MIN_STEP_DEGREES = 0.85f;
    private static final int PRIORITY_BRIDGECORE = 250;

    private static boolean active = false;
    private static float targetYaw = 0.0f;
    private static float targetPitch = 0.0f;
    private static float lastYaw = 0.0f;
    private static float lastPitch = 0.0f;
    private static float speedOverride = 0.0f;
    private static float stepScaleOverride = 0.0f;
    private static boolean strongPitchEaseOut = false;
    private static boolean hasFrameAim = false;
    private static boolean waitingForCompletionSync = false;
    private static long lastFrameNanos = 0L;

    private BridgeAimTransition() {
    }

    public static void start(float yaw, float pitch) {
        start(yaw, pitch, 0.0f);
    }

    public static void start(float yaw, float pitch, float speed) {
        start(yaw, pitch, speed, 0.0f);
    }

    public static void start(float yaw, float pitch, float speed, float stepScale) {
        start(yaw, pitch, speed, stepScale, false);
    }

    public static void startStrongPitchDown(float yaw, float pitch, float speed, float stepScale) {
        start(yaw, pitch, speed, stepScale, true);
    }

    /**
     * Clearing the cached aim and frame time makes the first frame read the player's real rotation
     * and use the 1/60 s default delta; zero speed or step scale means the config speed or 0.15 is
     * used.
     */
    private static void start(float yaw, float pitch, float speed, float stepScale, boolean strongPitchEaseOut) {
        targetYaw = yaw;
        targetPitch = Mth.clamp(pitch, -90.0f, 90.0f);
        speedOverride = speed;
        stepScaleOverride = stepScale;
        BridgeAimTransition.strongPitchEaseOut = strongPitchEaseOut;
        hasFrameAim = false;
        waitingForCompletionSync = false;
        lastFrameNanos = 0L;
        active = true;
    }

    public static void frame(Minecraft client) {
        if (!BridgecoreClient.bridgeConfig.enabled) {
            cancel();
            return;
        }
        if (!active || client.player == null) {
            return;
        }
        // Dropping the cached aim and timing on a lost claim makes the next won frame restart from
        // the player's actual rotation with a fresh delta.
        if (!AimCoordinator.claim("bridgecore", PRIORITY_BRIDGECORE, client.player.tickCount)) {
            hasFrameAim = false;
            lastFrameNanos = 0L;
            return;
        }

        float deltaSeconds = getFrameDeltaSeconds();
        float configuredSpeed = speedOverride > 0.0f ? speedOverride : BridgecoreClient.bridgeConfig.bridgeAimSpeed;
        // Example: speed 180 at 60 fps gives 180 / 60 = 3 degrees per frame; speeds below 1 count
        // as 1.
        float maxChange = Math.max(1.0f, configuredSpeed) * deltaSeconds;

        float currentYaw = hasFrameAim ? lastYaw : client.player.getYRot();
        float currentPitch = hasFrameAim ? lastPitch : client.player.getXRot();
        float newYaw = approachAngle(currentYaw, targetYaw, maxChange);
        float newPitch = approachPitch(currentPitch, targetPitch, maxChange);

        client.player.setYRot(newYaw);
        client.player.setXRot(newPitch);
        lastYaw = newYaw;
        lastPitch = newPitch;
        hasFrameAim = true;

        // Yaw is compared wrapped, so 359 and -1 count as equal; strong mode demands pitch within
        // 0.15 before snapping and waiting one sync tick.
        float pitchFinishTolerance = strongPitchEaseOut ? 0.15f : FINISH_TOLERANCE;
        if (Math.abs(Mth.wrapDegrees(targetYaw - newYaw)) <= FINISH_TOLERANCE
                && Math.abs(targetPitch - newPitch) <= pitchFinishTolerance) {
            client.player.setYRot(targetYaw);
            client.player.setXRot(targetPitch);
            lastYaw = targetYaw;
            lastPitch = targetPitch;
            waitingForCompletionSync = true;
            active = false;
        }
    }

    public static void syncTick(Minecraft client) {
        if (!BridgecoreClient.bridgeConfig.enabled) {
            cancel();
            return;
        }
        // Nothing is written until a frame has produced an aim to hold.
        if ((!active && !waitingForCompletionSync) || !hasFrameAim || client.player == null) {
            return;
        }
        if (!AimCoordinator.claim("bridgecore", PRIORITY_BRIDGECORE, client.player.tickCount)) {
            hasFrameAim = false;
            waitingForCompletionSync = false;
            return;
        }

        client.player.setYRot(lastYaw);
        client.player.setXRot(lastPitch);

        if (waitingForCompletionSync) {
            waitingForCompletionSync = false;
        }
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Stays true after the snap until the following sync tick runs.
     */
    public static boolean isBlockingPlacement() {
        return active || waitingForCompletionSync;
    }

    public static boolean isComplete() {
        return !active && !waitingForCompletionSync;
    }

    public static void cancel() {
        active = false;
        speedOverride = 0.0f;
        stepScaleOverride = 0.0f;
        strongPitchEaseOut = false;
        hasFrameAim = false;
        waitingForCompletionSync = false;
        lastFrameNanos = 0L;
    }

    /**
     * The first call returns 1/60 s; later deltas are clamped to 1/240 to 0.05 s, so a 200 ms
     * hitch moves as if 50 ms passed.
     */
    private static float getFrameDeltaSeconds() {
        long now = System.nanoTime();
        if (lastFrameNanos == 0L) {
            lastFrameNanos = now;
            return 1.0f / 60.0f;
        }

        float deltaSeconds = (now - lastFrameNanos) / 1_000_000_000.0f;
        lastFrameNanos = now;
        return Mth.clamp(deltaSeconds, 1.0f / 240.0f, 0.05f);
    }

    private static float approachAngle(float current, float target, float maxChange) {
        float delta = Mth.wrapDegrees(target - current);
        return current + easedStep(delta, maxChange, false);
    }

    private static float approachPitch(float current, float target, float maxChange) {
        float delta = target - current;
        return current + easedStep(delta, maxChange, strongPitchEaseOut);
    }

    /**
     * Example with LINEAR, delta 20, scale 0.15, maxChange 3: t = 0.667, step = 20 * 0.667 * 0.15
     * = 2.0; for delta 1.5 the raw step 0.011 is raised to the 0.85 floor.
     */
    private static float easedStep(float delta, float maxChange, boolean strongPitchEaseOut) {
        float abs = Math.abs(delta);
        float finishTolerance = strongPitchEaseOut ? 0.08f : FINISH_TOLERANCE;
        if (abs <= finishTolerance) {
            return delta;
        }

        float t = Math.min(abs / 30.0f, 1.0f);
        float eased = applyEasing(t);

        if (strongPitchEaseOut && BridgecoreClient.bridgeConfig.bridgeAimEase == BridgecoreConfig.EasingType.EASE_OUT) {
            // Raising to the fifth power and squaring the damping shrinks steps sharply inside 12
            // degrees, leaving the 0.025 floor to finish.
            float nearEndDamping = Mth.clamp(abs / 12.0f, 0.06f, 1.0f);
            eased = (float) Math.pow(eased, 5.0) * nearEndDamping * nearEndDamping;
        }

        float stepScale = stepScaleOverride > 0.0f ? stepScaleOverride : 0.15f;
        float step = Mth.clamp(delta * eased * stepScale, -maxChange, maxChange);
        float minStepFloor = strongPitchEaseOut ? 0.025f : MIN_STEP_DEGREES;
        float minStep = Math.min(abs, Math.min(maxChange, minStepFloor));
        if (Math.abs(step) < minStep) {
            step = Math.copySign(minStep, delta);
        }
        // Stops the minimum-step floor from overshooting when less than it remains.
        if (Math.abs(step) > abs) {
            return delta;
        }

        return step;
    }

    /**
     * Every curve maps 0 to 0 and 1 to 1, so only the shape between varies.
     */
    private static float applyEasing(float t) {
        return switch (BridgecoreClient.bridgeConfig.bridgeAimEase) {
            case LINEAR -> t;
            case EASE_IN -> t * t;
            case EASE_OUT -> 1.0f - (1.0f - t) * (1.0f - t);
            case EASE_IN_OUT -> t < 0.5f
                    ? 2.0f * t * t
                    : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 2.0) / 2.0f;
            case EXPONENTIAL -> (float) Math.pow(t, 3.0);
        };
    }
}
