/*
 * Mixin accessor that reads a KeyMapping's private bound key, the physical key or button behind
 * it.
 */
package ralvavo.bridgecore.mixin.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyMapping.class)
public interface KeyMappingAccessor {
    @Accessor("key")
    InputConstants.Key bridgecore$getKey();
}
