package vellenix.content;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * One hit by the player's held weapon, landed the way the player's own swing lands it. The swing
 * itself is not used, because it would hand the hit back to the sword's left-click callback.
 */
public final class ElementalSwordCombat {
    private ElementalSwordCombat() {
    }

    public static void attack(Player player, LivingEntity target) {
        ItemStack weapon = player.m_21205_();
        // The swing's charge scales the damage: full charge gives 0.2 + 0.8 = 1 times the attack
        // attribute, no charge gives 0.2.
        float strength = player.m_36403_(0.5F);
        float damage = (float) player.m_21133_(Attributes.f_22281_) * (0.2F + strength * strength * 0.8F);
        int fire = EnchantmentHelper.m_44914_(player);
        // Fire Aspect sets the target alight before the hit so the hit itself burns; if the hit is
        // refused, the fire is taken back.
        boolean lit = fire > 0 && !target.m_6060_();
        if (lit) {
            target.m_20254_(1);
        }
        if (!target.m_6469_(player.m_269291_().m_269075_(player), damage)) {
            if (lit) {
                target.m_20095_();
            }
            return;
        }
        // Only a hit that landed wears the weapon.
        weapon.m_41640_(target, player);
        if (fire > 0) {
            // The landed hit then burns for four seconds per Fire Aspect level, so level 2 gives
            // 8.
            target.m_20254_(fire * 4);
        }
    }
}
