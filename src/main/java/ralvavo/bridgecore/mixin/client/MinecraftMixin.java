package ralvavo.bridgecore.mixin.client;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ralvavo.bridgecore.BridgecoreClient;

@Mixin(Minecraft.class)
public class MinecraftMixin {
    /**
     * Before the game reads its key binds, so the queued use click is consumed this same tick.
     */
    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void bridgecore$onInputPhase(CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a Minecraft at compile time.
        // At runtime this is the game instance.
        BridgecoreClient.queueDragClickForInputPhase((Minecraft) (Object) this);
    }
}
