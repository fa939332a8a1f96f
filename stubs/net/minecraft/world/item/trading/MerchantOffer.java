// Stand-in for the game's MerchantOffer: one trade, with its uses, its experience for the trader, and
// the demand that raises its price the more it was used before a restock.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int demand;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = costA;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public MerchantOffer(CompoundTag tag) {
        // A tag without "maxUses" gives 0 here, so the offer starts out of stock; the game falls
        // back to 4.
        this(ItemStack.m_41712_(tag.m_128469_("buy")), ItemStack.m_41712_(tag.m_128469_("sell")), tag.m_128451_("maxUses"),
            tag.m_128451_("xp"), tag.m_128457_("priceMultiplier"));
        uses = tag.m_128451_("uses");
        demand = tag.m_128451_("demand");
    }

    /** getBaseCostA */
    public ItemStack m_45352_() {
        return baseCostA;
    }

    /** getUses */
    public int m_45371_() {
        return uses;
    }

    /** getMaxUses */
    public int m_45373_() {
        return maxUses;
    }

    /** increaseUses */
    public void m_45374_() {
        uses++;
    }

    /** resetUses */
    public void m_45372_() {
        uses = 0;
    }

    /** isOutOfStock */
    public boolean m_45380_() {
        return uses >= maxUses;
    }

    /** getDemand */
    public int m_45375_() {
        return demand;
    }

    /** updateDemand: used trades raise it, unused ones lower it */
    public void m_45376_() {
        demand = demand + uses - (maxUses - uses);
    }

    /** getXp */
    public int m_45379_() {
        return xp;
    }

    /** getPriceMultiplier */
    public float m_45378_() {
        return priceMultiplier;
    }

    /** createTag */
    public CompoundTag m_45383_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("buy", baseCostA.m_41739_(new CompoundTag()));
        tag.m_128365_("sell", result.m_41739_(new CompoundTag()));
        tag.m_128405_("uses", uses);
        tag.m_128405_("maxUses", maxUses);
        tag.m_128405_("xp", xp);
        tag.m_128350_("priceMultiplier", priceMultiplier);
        tag.m_128405_("demand", demand);
        return tag;
    }
}
