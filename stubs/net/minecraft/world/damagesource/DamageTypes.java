// Stand-in for the game's DamageTypes: the keys of the vanilla damage types this mod names.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a handful of the game's damage-type keys appear here; the game's interface declares many
 * more, such as lava and lightning, which this stub cannot name.
 */
public interface DamageTypes {
    /** IN_FIRE */
    ResourceKey<DamageType> f_268631_ = key("in_fire");
    /** CRAMMING */
    ResourceKey<DamageType> f_268585_ = key("cramming");
    /** IN_WALL */
    ResourceKey<DamageType> f_268612_ = key("in_wall");
    /** FALL */
    ResourceKey<DamageType> f_268671_ = key("fall");
    /** FALLING_BLOCK */
    ResourceKey<DamageType> f_268659_ = key("falling_block");
    /** DROWN */
    ResourceKey<DamageType> f_268722_ = key("drown");
    /** STARVE */
    ResourceKey<DamageType> f_268441_ = key("starve");
    /** FELL_OUT_OF_WORLD */
    ResourceKey<DamageType> f_268724_ = key("out_of_world");
    /** THROWN */
    ResourceKey<DamageType> f_268679_ = key("thrown");
    /** MAGIC */
    ResourceKey<DamageType> f_268515_ = key("magic");
    /** WITHER */
    ResourceKey<DamageType> f_268493_ = key("wither");
    /** MOB_ATTACK */
    ResourceKey<DamageType> f_268566_ = key("mob_attack");
    /** FIREBALL */
    ResourceKey<DamageType> f_268684_ = key("fireball");
    /** UNATTRIBUTED_FIREBALL */
    ResourceKey<DamageType> f_268556_ = key("unattributed_fireball");
    /** INDIRECT_MAGIC */
    ResourceKey<DamageType> f_268530_ = key("indirect_magic");
    /** PLAYER_ATTACK */
    ResourceKey<DamageType> f_268464_ = key("player");

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
    }
}
