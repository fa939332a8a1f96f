/*
 * Ammunition item tied to one element. When the normal bow firing path asks it for a projectile,
 * it hands back a PrimalArrowEntity built by create, so the element's damage and knockback apply.
 */
package vellenix.content;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/** Ammunition exposes its element and uses a real projectile in Minecraft's normal firing path. */
public class PrimalArrowItem extends ArrowItem {
    private final int element;

    public PrimalArrowItem(int element) {
        super(new Item.Properties());
        this.element = element;
    }

    public int element() {
        return element;
    }

    @Override
    public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
        // Owner, position, pickup rule and element modifiers all come from create.
        return PrimalArrowEntity.create(shooter, element);
    }

    @Override
    public boolean isInfinite(ItemStack stack, ItemStack bow, Player player) {
        // Any primal arrow fires for free when the bow carries enchantment f_44952_, which the
        // server tests treat as Infinity.
        return bow.getEnchantmentLevel(Enchantments.f_44952_) > 0;
    }
}
