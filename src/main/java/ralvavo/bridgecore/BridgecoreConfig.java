/*
 * Plain public fields with their defaults, read and written by Gson through load and save, which
 * share the path helper. Each nested section class becomes a nested JSON object, and Gson builds
 * it with its no-arg constructor, so defaults hold one level down as well. Renaming a field leaves
 * its saved value unread, and the default takes its place.
 */
package ralvavo.bridgecore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Every setting, saved as bridgecore.json in the config dir. A field missing from the file keeps its
 * default.
 */
public class BridgecoreConfig {
    /**
     * Pretty printing puts each field on its own indented line, which is the form the settings
     * test searches for.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /**
     * LEDGESLIDE starts a bridge when the player walks off a ledge. BLOCK_PLACE starts one from a
     * successful block placement, through the placement mixin.
     */
    public StartCondition startCondition = StartCondition.LEDGESLIDE;
    public ClickSetType clickSetType = ClickSetType.KEYBIND;
    public TopPlacementMode topPlacementMode = TopPlacementMode.ON;
    // Both 0 is the auto mode: pitch 75 and a yaw picked for the bridge. Otherwise -80 gives pitch 80.
    public float pitchVal = 0.0F;
    /**
     * With pitchVal at -80, a value of 180 leaves the player at yaw 180 and pitch 80, as the
     * start-rotation test checks.
     */
    public float startTurnAroundDegrees = 0.0F;
    // Degrees per second. For example, 300 turns 5 degrees a frame at 60 frames a second.
    public float bridgeAimSpeed = 300.0F;
    /**
     * Sets the shape of the ease at bridgeAimSpeed. At 6000 the easing test counts 29 frames for
     * EASE_OUT and 37 for EXPONENTIAL.
     */
    public EasingType bridgeAimEase = EasingType.EASE_OUT;
    /**
     * Taps the strafe key toward the block centre while bridging.
     */
    public boolean tapAlignment = false;
    public TapSSection tapS = new TapSSection();
    public TapSneakSection tapSneak = new TapSneakSection();
    public JumperSection jumper = new JumperSection();

    public enum StartCondition { LEDGESLIDE, BLOCK_PLACE }

    public enum ClickSetType { KEYBIND, DIRECT_FRAME, FRAME_KEYBIND }

    public enum TopPlacementMode { OFF, ON, YCLAMP }

    public enum EasingType { LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT, EXPONENTIAL }

    public static class TapSSection {
        public boolean enabled = false;
        /**
         * Ticks S stays held. With the next field's 3 unheld ticks, the assist test sees a
         * five-tick cycle: down twice, then up three times.
         */
        public int sIntervalMax = 2;
        public int sUnheldIntervalMax = 3;
    }

    public static class TapSneakSection {
        public boolean enabled = false;
        public int sneakIntervalMax = 3;
        public int unsneakIntervalMax = 0;
    }

    public static class JumperSection {
        public boolean enabled = false;
        public boolean holdIt = false;
        /**
         * Distance in blocks from the bridge start between jump taps. With 3, the assist test sees
         * no jump at 2 blocks out and one at 3.6.
         */
        public int jumpEveryXBlocks = 3;
        public boolean sprintAnchor = false;
        public SprintAnchorSection sprintAnchorConfig = new SprintAnchorSection();
    }

    /**
     * Speeds are degrees per second, tolerances degrees, and delays ticks.
     */
    public static class SprintAnchorSection {
        public int firstJumpDelayTicks = 0;
        public int jumpTapTicks = 1;
        public int airborneTicksBeforeAnchor = 1;
        public float groundJumpYawTolerance = 5.0F;
        public float pitchCancelTolerance = 3.0F;
        public float yawPitchMergeTolerance = 30.0F;
        public float anchorYawSpeed = 1800.0F;
        public float anchorYawStepScale = 0.6F;
        public float anchorPitch = 80.0F;
        public float anchorPitchSpeed = 900.0F;
        public float anchorPitchStepScale = 0.5F;
        public float groundAlignSpeed = 1800.0F;
        public float groundAlignStepScale = 0.6F;
        public double preAlignGroundDistance = 0.5;
        public boolean groundSnapOverride = false;
        public boolean holdS = true;
    }

    /**
     * A missing file is written with the defaults. An unreadable one gives the defaults and is left
     * as it is.
     */
    public static BridgecoreConfig load() {
        Path path = path();
        if (!Files.exists(path)) {
            BridgecoreConfig defaults = new BridgecoreConfig();
            // The file is written at once, so it lists every setting with its default.
            defaults.save();
            return defaults;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            BridgecoreConfig config = GSON.fromJson(reader, BridgecoreConfig.class);
            // Gson returns null for an empty file, and that gives the defaults here.
            return config != null ? config : new BridgecoreConfig();
        } catch (IOException | JsonParseException e) {
            Bridgecore.LOGGER.warn("Could not read {}, using the defaults", path, e);
            return new BridgecoreConfig();
        }
    }

    public void save() {
        Path path = path();
        try {
            // Creates the config dir if it is missing and does nothing if it exists.
            Files.createDirectories(path.getParent());
            // Replaces the whole file. A failure is only logged, so callers such as the screen's
            // close carry on.
            Files.writeString(path, GSON.toJson(this));
        } catch (IOException e) {
            Bridgecore.LOGGER.error("Could not save {}", path, e);
        }
    }

    private static Path path() {
        // Resolved on every call. The settings test builds this same path.
        return FabricLoader.getInstance().getConfigDir().resolve("bridgecore.json");
    }
}
