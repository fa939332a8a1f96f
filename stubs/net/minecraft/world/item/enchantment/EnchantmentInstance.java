// Stand-in for the game's EnchantmentInstance: an enchantment at a level, weighted by its rarity.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance extends net.minecraft.util.random.WeightedEntry.IntrusiveBase {
    /** enchantment */
    public final Enchantment f_44947_;
    /** level */
    public final int f_44948_;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        super(enchantment.m_44699_().m_44712_());
        this.f_44947_ = enchantment;
        this.f_44948_ = level;
    }
}
