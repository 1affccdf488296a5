// Plain stand-in for Minecraft's SoundEvents (Minecraft is not served): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent PUFFER_FISH_STING = new SoundEvent("entity.puffer_fish.sting");
    public static final Holder<SoundEvent> NOTE_BLOCK_COW_BELL = Holder.direct(new SoundEvent("block.note_block.cow_bell"));

    private SoundEvents() {
    }
}
