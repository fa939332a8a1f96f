// Stand-in for the game's TieredItem: an item made of a tier, lasting as long as the tier allows.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    /** getEnchantmentValue: the tier's */
    @Override
    public int m_6473_() {
        return tier.m_6601_();
    }
}
