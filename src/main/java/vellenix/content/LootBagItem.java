package vellenix.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * A bag of loot of one rarity (0 common, 1 uncommon, 2 rare): opened, it gives 8 to 12 rewards
 * drawn from the legacy bag pool, dropped where the inventory has no room.
 */
public class LootBagItem extends Item {
    private final int rarity;

    public LootBagItem(int rarity) {
        // Any rarity above 1 shows as RARE; the stored number is passed to generate unchanged.
        super(new Item.Properties().m_41487_(16).m_41497_(rarity == 0 ? Rarity.COMMON : rarity == 1 ? Rarity.UNCOMMON : Rarity.RARE));
        this.rarity = rarity;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bag = player.m_21120_(hand);
        if (!level.f_46443_) {
            // 8 plus a draw of 0 to 4, so 8 to 12 rewards, each drawn on its own.
            for (int i = 8 + level.f_46441_.m_188503_(5); i > 0; i--) {
                ItemStack reward = LegacyLootBags.generate(rarity, level.f_46441_);
                // What the inventory refuses is dropped at the player instead of lost.
                if (!player.m_150109_().m_36054_(reward)) player.m_36176_(reward, false);
            }
            // The bag is used up only while the f_35937_ ability is off.
            if (!player.m_150110_().f_35937_) bag.m_41774_(1);
        }
        return InteractionResultHolder.m_19096_(bag);
    }
}
