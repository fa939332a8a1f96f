// Stand-in for the game's SoundType: the volume and pitch of a block's sounds (the sounds themselves
// are never played by the host).
package net.minecraft.world.level.block;

// A class rather than a record, so Forge's ForgeSoundType can extend it.
public class SoundType {
    private final float volume;
    private final float pitch;

    /**
     * Unlike the game's constructor, no sound events are passed; only volume and pitch are kept.
     */
    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    /** getVolume */
    public float m_56773_() {
        return volume;
    }

    /** getPitch */
    public float m_56774_() {
        return pitch;
    }

    /** GLASS */
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F);

    /** getBreakSound: the host plays no sounds, so every type names the stone break sound */
    public net.minecraft.sounds.SoundEvent m_56775_() {
        return net.minecraft.sounds.SoundEvents.f_12442_;
    }

    /** STONE */
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F);
    /** METAL */
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.5F);
}
