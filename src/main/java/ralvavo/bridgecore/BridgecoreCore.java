package ralvavo.bridgecore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

/**
 * Chat lines and sounds for this player alone; nothing goes to the server.
 */
public final class BridgecoreCore {
    private BridgecoreCore() {
    }

    public static void sendLog(String message, LocalPlayer player) {
        // false sends the line to chat rather than to the action bar overlay.
        player.displayClientMessage(Component.literal(message), false);
    }

    /**
     * The pitch is divided by the slowdown, so a slowdown of 2 plays at pitch 0.5.
     */
    public static void playSoundSlow(SoundEvent sound, Minecraft client, float slowdown) {
        // The slowdown must not be 0, because 1 / 0 gives an infinite pitch. client.player must be
        // present.
        client.player.playSound(sound, 1.0F, 1.0F / slowdown);
    }

    /**
     * The pitch is used as given, for example 2 for the high note.
     */
    public static void playSoundRealPitch(SoundEvent sound, Minecraft client, float pitch) {
        client.player.playSound(sound, 1.0F, pitch);
    }
}
