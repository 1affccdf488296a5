/*
 * Hooks the return of the client's use-item-on-block call. When the game reports SUCCESS, it
 * passes the clicked hit result to the bridge logic, which can start a bridge from that placement.
 */
package ralvavo.bridgecore.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ralvavo.bridgecore.BridgecoreClient;

@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMixin {
    /**
     * Only a placement that succeeded can start a bridge.
     */
    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void bridgecore$afterUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
        // Only this one result value counts. Any other result leaves the bridge logic untouched.
        if (cir.getReturnValue() == InteractionResult.SUCCESS) {
            // The mixin instance is the game mode, not the client, so the client is fetched
            // globally. The hit result gives the clicked block and face.
            BridgecoreClient.startBridgeFromBlockPlace(Minecraft.getInstance(), hitResult);
        }
    }
}
