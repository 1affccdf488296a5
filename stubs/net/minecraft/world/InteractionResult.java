// Plain stand-in for Minecraft's InteractionResult (Minecraft is not served).
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Only two results here; Minecraft also has others, such as FAIL.
     */
    SUCCESS, PASS
}
