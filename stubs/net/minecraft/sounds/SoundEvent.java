// Plain stand-in for Minecraft's SoundEvent (Minecraft is not served): a sound's name.
package net.minecraft.sounds;

public record SoundEvent(String location) {
}
