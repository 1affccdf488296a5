// Plain stand-in for Minecraft's Options (Minecraft is not served): the key mappings, bound to SDL scancodes.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyUp = key("key.forward", 26);
    public final KeyMapping keyLeft = key("key.left", 4);
    public final KeyMapping keyDown = key("key.back", 22);
    public final KeyMapping keyRight = key("key.right", 7);
    public final KeyMapping keyJump = key("key.jump", 44);
    public final KeyMapping keyShift = key("key.sneak", 225);
    public final KeyMapping keySprint = key("key.sprint", 224);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, KeyMapping.Category.MISC);

    private static KeyMapping key(String name, int scancode) {
        return new KeyMapping(name, InputConstants.Type.KEYBOARD, scancode, KeyMapping.Category.MISC);
    }
}
