/*
 * Sword on ThaumiumToolTier.INSTANCE by default, passing attack bonus 4 and speed -2.4 to
 * SwordItem, and always UNCOMMON. The protected constructor lets a subclass supply another tier.
 */
package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class ThaumiumSwordItem extends SwordItem implements RepairableItem {
    public ThaumiumSwordItem() {
        this(ThaumiumToolTier.INSTANCE);
    }

    protected ThaumiumSwordItem(Tier tier) {
        super(tier, 4, -2.4F, new Item.Properties().m_41497_(Rarity.UNCOMMON));
    }

    public Rarity m_41460_(ItemStack stack) {
        return Rarity.UNCOMMON;
    }
}
