package ralvavo.bridgecore.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ralvavo.bridgecore.BridgeAimTransition;
import ralvavo.bridgecore.BridgecoreClient;

@Mixin(GameRenderer.class)
public class GameRendererMixin {
    /**
     * Once per rendered frame: the aim eases first, so the frame click modes place with that aim.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void bridgecore$onFrame(CallbackInfo ci) {
        // At HEAD of render, the aim change made here is drawn in this same frame.
        Minecraft client = Minecraft.getInstance();
        BridgeAimTransition.frame(client);
        BridgecoreClient.attemptFramePlacement(client);
    }
}
