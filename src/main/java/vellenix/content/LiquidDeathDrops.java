/*
 * Gives liquid death its damage, of the data packs' dissolve type, and adds a bonus to what its
 * victims drop. When a creature dies of that type on the server, drops rolls the liquid_death loot
 * table and adds each rolled stack to the event's drop list. Any damage of the dissolve type
 * triggers the bonus, not only damage made by source.
 */
package vellenix.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/** Liquid death dissolves what it kills: its damage, and what a dissolved creature leaves behind. */
public final class LiquidDeathDrops {
    /**
     * Key of the dissolve damage type; the same key makes the damage in source and recognises it
     * in drops.
     */
    private static final ResourceKey<DamageType> DISSOLVE = ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.parse("thaumcraft:dissolve"));
    private static final ResourceLocation LEFT_BEHIND = ResourceLocation.parse("thaumcraft:legacy_mob_bonus/liquid_death");

    private LiquidDeathDrops() {
    }

    /** The damage of liquid death, the dissolve type of the data packs. */
    public static DamageSource source(Level level) {
        // The source has no direct and no causing entity.
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DISSOLVE), null, null);
    }

    /** A creature dissolved by liquid death leaves what the liquid_death table gives. */
    public static void drops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        // Client levels and every other damage type leave the drops as they are.
        if (!(entity.m_9236_() instanceof ServerLevel level) || !event.getSource().m_276093_(DISSOLVE)) return;
        // The roll sees the dead creature, its position and the damage that killed it.
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, entity)
                .m_287286_(LootContextParams.f_81460_, entity.m_20182_())
                .m_287286_(LootContextParams.f_81457_, event.getSource())
                .m_287235_(LootContextParamSets.f_81415_);
        // Each rolled stack drops at the creature's position along with its normal loot.
        for (ItemStack stack : level.m_7654_().m_278653_().m_278676_(LEFT_BEHIND).m_287195_(params)) {
            event.getDrops().add(new ItemEntity(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack));
        }
    }
}
