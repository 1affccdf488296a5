// Plain stand-in for Minecraft's InteractionHand (Minecraft is not served).
package net.minecraft.world;

public enum InteractionHand {
    /**
     * Only MAIN_HAND here; Minecraft also has OFF_HAND.
     */
    MAIN_HAND
}
