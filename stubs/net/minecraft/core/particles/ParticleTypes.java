// Stand-in for the game's ParticleTypes: the vanilla particles this mod names.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** SPLASH */
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    /** HEART */
    public static final SimpleParticleType f_123750_ = new SimpleParticleType(false);
    /** BUBBLE */
    public static final SimpleParticleType f_123795_ = new SimpleParticleType(false);
    /** BLOCK */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false);
    /** FLAME */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
}
