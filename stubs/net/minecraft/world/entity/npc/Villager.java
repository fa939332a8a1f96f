// Stand-in for the game's Villager: its data (profession and level), its offers and its trading
// experience. Offers are made the first time they are asked for, as the game makes them: two of the
// profession's trades for its level, at random, from VillagerTrades. A restock resets each offer's
// uses after updating its demand. The host runs no villager brain: no job sites, schedules, gossip,
// breeding or levelling up by the villager's own behaviour.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Villager extends AgeableMob {
    private final Brain<Villager> brain = new Brain<>();
    private VillagerData data = new VillagerData(VillagerProfession.f_35585_, 1);
    private MerchantOffers offers;
    private int villagerXp;
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** getBrain */
    public Brain<Villager> m_6274_() {
        return brain;
    }

    /** getVillagerData */
    public VillagerData m_7141_() {
        return data;
    }

    /** setVillagerData */
    public void m_34375_(VillagerData data) {
        this.data = data;
    }

    /** getOffers: made from the profession's trades the first time */
    public MerchantOffers m_6616_() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    /** setOffers */
    public void m_35476_(MerchantOffers offers) {
        this.offers = offers;
    }

    private void updateTrades() {
        Int2ObjectMap<VillagerTrades.ItemListing[]> levels = VillagerTrades.f_35627_.get(data.m_35571_());
        VillagerTrades.ItemListing[] listings = levels == null ? null : levels.get(data.m_35576_());
        if (listings == null) {
            return;
        }
        List<VillagerTrades.ItemListing> left = new ArrayList<>(List.of(listings));
        for (int added = 0; added < 2 && !left.isEmpty(); ) {
            MerchantOffer offer = left.remove(f_19796_.m_188503_(left.size())).m_213663_(this, f_19796_);
            if (offer != null) {
                offers.add(offer);
                added++;
            }
        }
    }

    /** restock */
    public void m_35510_() {
        for (MerchantOffer offer : m_6616_()) {
            offer.m_45376_();
            offer.m_45372_();
        }
    }

    /** notifyTrade: the offer is used once and its experience goes to the villager */
    public void m_6996_(MerchantOffer offer) {
        offer.m_45374_();
        // Unlike the game, no experience orb is given to the player for the trade.
        villagerXp += offer.m_45379_();
    }

    /** getVillagerXp */
    public int m_7809_() {
        return villagerXp;
    }

    /** showProgressBar */
    public boolean m_7826_() {
        return true;
    }

    /** setTradingPlayer */
    public void m_7189_(Player player) {
        tradingPlayer = player;
    }

    /** getBreedOffspring: a new villager, without a profession */
    @Override
    public Villager m_142606_(ServerLevel level, AgeableMob partner) {
        // The game also gives the child a villager type and runs its spawn setup.
        return new Villager(EntityType.f_20492_, level);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The game also saves the villager's type, inventory, gossip, food level and restock
        // times.
        CompoundTag saved = new CompoundTag();
        saved.m_128359_("profession", String.valueOf(ForgeRegistries.VILLAGER_PROFESSIONS.getKey(data.m_35571_())));
        saved.m_128405_("level", data.m_35576_());
        tag.m_128365_("VillagerData", saved);
        if (offers != null) {
            tag.m_128365_("Offers", offers.m_45388_());
        }
        tag.m_128405_("Xp", villagerXp);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag saved = tag.m_128469_("VillagerData");
        VillagerProfession profession = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation(saved.m_128461_("profession")));
        data = new VillagerData(profession == null ? VillagerProfession.f_35585_ : profession, saved.m_128451_("level"));
        offers = tag.m_128441_("Offers") ? new MerchantOffers(tag.m_128469_("Offers")) : null;
        villagerXp = tag.m_128451_("Xp");
    }
}
