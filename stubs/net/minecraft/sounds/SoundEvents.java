// Stand-in for the game's SoundEvents: the vanilla sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** GENERIC_SPLASH */
    public static final SoundEvent f_11918_ = register("entity.generic.splash");
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    /** ITEM_PICKUP */
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    /** LAVA_POP */
    public static final SoundEvent f_12032_ = register("block.lava.pop");

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
