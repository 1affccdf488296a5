// Plain stand-in for Fabric API's KeyMappingHelper (Fabric API is not served): the stand-in game binds
// every KeyMapping as it is made, so registering hands it back.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        return keyMapping;
    }
}
