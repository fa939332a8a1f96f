// Stand-in for the game's VillagerTrades: the trades each profession offers, by level; a villager's
// offers are drawn from here.
package net.minecraft.world.entity.npc;

import java.util.HashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Empty here; the game lists every profession's trades.
 */
public class VillagerTrades {
    /** TRADES */
    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> f_35627_ = new HashMap<>();

    /** ItemListing: one trade a villager may offer; null where it offers nothing */
    public interface ItemListing {
        /** getOffer */
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }
}
