/*
 * A snapshot of what the bore's focus and pickaxe provide, read once from the two stacks. Focus
 * upgrades set fortune, area and speed. A valid pickaxe can raise fortune to its own enchantment
 * level and adds another enchantment's level to speed. Silk and dowsing are true when either item
 * supplies them.
 */
package vellenix.content;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public record ArcaneBoreEquipment(
        boolean focusPresent,
        boolean pickPresent,
        int fortune,
        int area,
        int speed,
        boolean silk,
        boolean dowsing
) {
    public static ArcaneBoreEquipment inspect(ItemStack focus, ItemStack pick) {
        ExcavationFocusItem item = focus.m_41720_() instanceof ExcavationFocusItem excavation ? excavation : null;
        boolean validPick = pick.m_41720_() instanceof PickaxeItem;
        int fortune = item == null ? 0 : item.upgradeLevel(focus, FocusUpgrade.TREASURE.id);
        int area = item == null ? 0 : item.upgradeLevel(focus, FocusUpgrade.ENLARGE.id);
        int speed = item == null ? 0 : item.upgradeLevel(focus, FocusUpgrade.POTENCY.id);
        if (validPick) {
            // Fortune takes the higher value, so focus 1 and pick 3 give 3. Speed adds, so 2 and 2
            // give 4.
            fortune = Math.max(fortune, EnchantmentHelper.m_44843_(Enchantments.f_44987_, pick));
            speed += EnchantmentHelper.m_44843_(Enchantments.f_44984_, pick);
        }
        // Silk is read from the pick even when it is not a PickaxeItem, unlike fortune and speed.
        boolean silk = EnchantmentHelper.m_44843_(Enchantments.f_44985_, pick) > 0
                || item != null && item.upgradeLevel(focus, FocusUpgrade.SILK_TOUCH.id) > 0;
        boolean dowsing = pick.m_41720_() instanceof ElementalPickaxeItem
                || item != null && item.upgradeLevel(focus, FocusUpgrade.DOWSING.id) > 0;
        return new ArcaneBoreEquipment(item != null, validPick, fortune, area, speed, silk, dowsing);
    }

    public boolean canDig(ItemStack pick) {
        // A damageable pick needs at least two uses left. With a maximum of 250, damage 248 passes
        // but 249 does not.
        return focusPresent && pickPresent && (!pick.m_41763_() || pick.m_41773_() < pick.m_41776_() - 1);
    }

    public int width() {
        // Area 0 gives a width of 5 and area 1 gives 7, that is two blocks each side plus one per
        // area level.
        return 1 + (2 + area) * 2;
    }
}
