// Plain stand-in for Minecraft's GameRenderer (Minecraft is not served): draws nothing; a run calls
// render once for each frame.
package net.minecraft.client.renderer;

public class GameRenderer {
    public void render(float partialTick) {
    }
}
