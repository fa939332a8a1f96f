/*
 * Gives players a horizontal push on each living tick. The size of the push comes from
 * LegacyEnchantmentRules.hasteAcceleration, fed the Haste level on the boots, whether the player
 * has forward input, whether they are flying, the impulse flag and whether they are in water. The
 * push points along the player's yaw.
 */
package vellenix.content;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Haste on worn boots pushes a player walking forward, by LegacyEnchantmentRules.hasteAcceleration. */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class HasteMovement {
    private HasteMovement() {
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // The impulse flag stands for the old airborne flag.
        float push = LegacyEnchantmentRules.hasteAcceleration(
                EnchantmentHelper.m_44843_(TCEnchantments.HASTE.get(), player.m_6844_(EquipmentSlot.FEET)),
                player.f_20902_ > 0, player.m_150110_().f_35935_, player.f_19812_, player.m_20069_());
        if (push == 0) return;
        double yaw = Math.toRadians(player.m_146908_());
        // At yaw 0 the push is (0, 0, push), along +z. At yaw 90 it is (-push, 0, 0).
        player.m_20256_(player.m_20184_().m_82520_(-Math.sin(yaw) * push, 0, Math.cos(yaw) * push));
    }
}
