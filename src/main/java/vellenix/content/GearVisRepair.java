package vellenix.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemAspects;

/**
 * A player's gear enchanted with Repair mends itself every two seconds: what is in hand or worn,
 * and what sits in the hotbar when its tag allows, a point per rank (at most two), paid in vis of
 * the primals it is made of from a wand the player carries.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class GearVisRepair {
    private GearVisRepair() {
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        // Every 40 ticks of the player's own age, two seconds, and on the server only.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.f_19797_ % 40 != 0) return;
        // An identity set, so a stack that is both held and in the hotbar is mended once.
        Set<ItemStack> gear = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        gear.add(player.m_21205_());
        gear.add(player.m_21206_());
        player.m_6168_().forEach(gear::add);
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.m_150109_().f_35974_.get(slot);
            // Hotbar stacks need the tag; held and worn stacks count without it.
            if (stack.m_204117_(LegacyRepairEnchantment.HOTBAR)) gear.add(stack);
        }
        gear.forEach(stack -> mend(player, stack));
    }

    private static void mend(ServerPlayer player, ItemStack stack) {
        // Higher Repair levels mend no faster than rank 2.
        int rank = Math.min(2, stack.getEnchantmentLevel(TCEnchantments.REPAIR.get()));
        // Undamaged stacks cost nothing.
        if (rank <= 0 || !stack.m_41768_()) return;
        if (stack.m_41720_() instanceof RepairableItem repairable && !repairable.beforeVisRepair(stack, player, rank)) return;
        // Items with no known aspects cannot be paid for and are never mended.
        AspectAmounts base = ItemAspects.baseSession().base(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()).orElse(null);
        if (base == null || base.isEmpty()) return;
        Map<Aspect, Integer> costs = new LinkedHashMap<>(VisRepair.costs(TCAspects.catalog(), base, rank).view());
        // Damage drops by the rank and never below 0; if the wand cannot pay, nothing changes.
        if (WandInventory.consume(player, costs)) stack.m_41721_(Math.max(0, stack.m_41773_() - rank));
    }
}
