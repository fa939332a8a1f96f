// Stand-in for the game's SoundEvents: the vanilla sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** CHEST_CLOSE */
    public static final SoundEvent f_11747_ = register("block.chest.close");
    /** BUCKET_EMPTY */
    public static final SoundEvent f_11781_ = register("item.bucket.empty");
    /** FISHING_BOBBER_RETRIEVE */
    public static final SoundEvent f_11917_ = register("entity.fishing_bobber.retrieve");
    /** FISHING_BOBBER_THROW */
    public static final SoundEvent f_11941_ = register("entity.fishing_bobber.throw");
    /** WOOD_BREAK */
    public static final SoundEvent f_12018_ = register("block.wood.break");
    /** UI_BUTTON_CLICK: a reference, as the game holds it */
    public static final net.minecraft.core.Holder.Reference<SoundEvent> f_12490_ = new net.minecraft.core.Holder.Reference<>(
            net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS, register("ui.button.click"));
    /** THORNS_HIT */
    public static final SoundEvent f_12511_ = register("enchant.thorns.hit");
    /** WOOD_HIT */
    public static final SoundEvent f_12638_ = register("block.wood.hit");
    /** ZOMBIE_ATTACK_WOODEN_DOOR */
    public static final SoundEvent f_11704_ = register("entity.zombie.attack_wooden_door");
    /** PLAYER_BURP */
    public static final SoundEvent f_12321_ = register("entity.player.burp");
    /** ARROW_SHOOT */
    public static final SoundEvent f_11687_ = register("entity.arrow.shoot");
    /** GENERIC_SPLASH */
    public static final SoundEvent f_11918_ = register("entity.generic.splash");
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    /** ENDERMAN_TELEPORT */
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    /** GLASS_BREAK */
    public static final SoundEvent f_11983_ = register("block.glass.break");
    /** STONE_BREAK */
    public static final SoundEvent f_12442_ = register("block.stone.break");
    /** STONE_FALL */
    public static final SoundEvent f_12445_ = register("block.stone.fall");
    /** CREEPER_PRIMED */
    public static final SoundEvent f_11837_ = register("entity.creeper.primed");
    /** SLIME_ATTACK */
    public static final SoundEvent f_12316_ = register("entity.slime.attack");
    /** SLIME_SQUISH */
    public static final SoundEvent f_12388_ = register("entity.slime.squish");
    /** SLIME_SQUISH_SMALL */
    public static final SoundEvent f_12470_ = register("entity.slime.squish_small");
    /** STONE_HIT */
    public static final SoundEvent f_12446_ = register("block.stone.hit");
    /** ITEM_PICKUP */
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    /** LAVA_POP */
    public static final SoundEvent f_12032_ = register("block.lava.pop");

    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11912_ = register("entity.experience_orb.pickup");

    /**
     * Only creates the event under the minecraft namespace; unlike the game's SoundEvents, nothing
     * is put into the sound registry.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
