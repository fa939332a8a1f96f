// Stand-in for the game's MobType: the family a mob belongs to, which some effects treat apart.
package net.minecraft.world.entity;

/**
 * Only two families here; the game also has ARTHROPOD, ILLAGER and WATER.
 */
public class MobType {
    /** UNDEFINED */
    public static final MobType f_21640_ = new MobType();
    /** UNDEAD */
    public static final MobType f_21641_ = new MobType();
}
