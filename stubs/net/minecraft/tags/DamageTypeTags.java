// Stand-in for the game's DamageTypeTags: the damage type tags this mod names. The host loads no damage
// type tags from data, so each tag holds the types the game's own data puts in it.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    /** IS_PROJECTILE */
    public static final TagKey<DamageType> f_268524_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_projectile"));

    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_fire"));
    /** IS_EXPLOSION */
    public static final TagKey<DamageType> f_268415_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_explosion"));
    /** BYPASSES_ARMOR */
    public static final TagKey<DamageType> f_268490_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_armor"));

    /** The game's tags, and Forge's forge:is_magic, over the damage types the host has. */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
        f_268524_, Set.of(DamageTypes.f_268679_),
        f_268745_, Set.of(DamageTypes.f_268631_),
        f_268415_, Set.of(),
        f_268490_, Set.of(DamageTypes.f_268671_, DamageTypes.f_268722_, DamageTypes.f_268441_, DamageTypes.f_268724_,
            DamageTypes.f_268515_, DamageTypes.f_268493_),
        TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("forge", "is_magic")), Set.of(DamageTypes.f_268515_));

    private DamageTypeTags() {
    }

    /** Whether the type is in the tag. */
    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        // A tag not in the map, or a type not listed, gives false; the game reads members from
        // loaded tag data.
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
