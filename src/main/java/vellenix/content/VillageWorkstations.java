package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Wizards and bankers from before trades gave experience hold offers that give none. On such a
 * villager's first tick its offers are made again, level by level up to its own, as the game makes
 * them; the villager is marked so this happens once.
 */
public final class VillageWorkstations {
    /**
     * Key in the villager's persistent data marking that its offers were checked; it survives
     * saves, so the rebuild runs at most once per villager.
     */
    private static final String MIGRATED = "TC4ModernTrades";

    private VillageWorkstations() {
    }

    public static void tick(LivingEvent.LivingTickEvent event) {
        // Only server-side villagers with a role from TCVillagers are handled; the rest are left
        // alone.
        if (!(event.getEntity() instanceof Villager villager) || villager.m_9236_().f_46443_
                || TCVillagers.role(villager) == null) return;
        CompoundTag saved = villager.getPersistentData();
        if (saved.m_128471_(MIGRATED)) return;
        // The mark is set before the check below, so a villager whose offers all give experience
        // is never looked at again.
        saved.m_128379_(MIGRATED, true);
        // An offer giving zero experience is what marks the old trades; with none, the current
        // offers stay.
        if (villager.m_6616_().stream().noneMatch(offer -> offer.m_45379_() == 0)) return;
        VillagerData data = villager.m_7141_();
        MerchantOffers offers = new MerchantOffers();
        // Levels run from 1 up to the villager's own, so a level 3 villager gets the trades of
        // levels 1, 2 and 3 in that order.
        for (int level = 1; level <= data.m_35576_(); level++) {
            villager.m_34375_(data.m_35561_(level));
            // Clearing the offers makes the next read build the trades of the level just set.
            villager.m_35476_(null);
            offers.addAll(villager.m_6616_());
        }
        // The real level data goes back before the collected offers are set, so the villager ends
        // at its own level.
        villager.m_34375_(data);
        villager.m_35476_(offers);
    }
}
