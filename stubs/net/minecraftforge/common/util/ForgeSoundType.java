// Stand-in for Forge's ForgeSoundType: a block sound type whose sounds are read from suppliers, so
// registry objects can be named before the sounds are registered.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

public class ForgeSoundType extends SoundType {
    private final Supplier<SoundEvent> breakSound;

    public ForgeSoundType(float volume, float pitch, Supplier<SoundEvent> breakSound, Supplier<SoundEvent> stepSound,
            Supplier<SoundEvent> placeSound, Supplier<SoundEvent> hitSound, Supplier<SoundEvent> fallSound) {
        // Only the break sound is kept; Forge also answers the step, place, hit and fall sounds.
        super(volume, pitch);
        this.breakSound = breakSound;
    }

    /** getBreakSound: the supplier's sound, read when asked */
    @Override
    public SoundEvent m_56775_() {
        return breakSound.get();
    }
}
