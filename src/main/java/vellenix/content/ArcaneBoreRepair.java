/*
 * Vis-powered self-repair for the bore's pickaxe, called each server tick with a running counter.
 * Every 40th tick a damaged pick with the repair enchantment, capped at rank 2, gets its aspect
 * cost from its base aspects. Every 5th tick, while a cost is set, vis for each aspect still short
 * is drained from the network into stored. When stored covers the whole cost, that cost is spent
 * and damage drops by rank. The cost is cleared whenever the pick changes in anything other than
 * damage.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemAspects;

public class ArcaneBoreRepair {
    private long counter;
    private AspectAmounts cost = new AspectAmounts();
    private ItemStack previous = ItemStack.f_41583_;
    private final AspectAmounts stored = new AspectAmounts();

    public void tick(ServerLevel level, BlockPos pos, ItemStack pick, ServerPlayer worker, Runnable changed) {
        ItemStack identity = pick.m_41777_();
        if (identity.m_41763_()) identity.m_41721_(0);
        // Damage is zeroed in the copy so wear alone does not look like a new pick.
        if (!ItemStack.m_150942_(previous, identity)) {
            previous = identity;
            cost = new AspectAmounts();
        }
        if (pick.m_41619_() || !(pick.m_41720_() instanceof PickaxeItem)) return;
        // counter++ tests the old value, so repair is tried at counts 0, 40, 80 and so on.
        if (counter++ % 40L == 0L && pick.m_41768_()) repair(pick, worker, changed);
        if (!cost.isEmpty() && counter % 5L == 0L) {
            for (Aspect aspect : cost.aspects()) {
                if (stored.amount(aspect) < cost.amount(aspect)) {
                    // Each drain asks for the full cost amount, not just the shortfall.
                    stored.add(aspect, VisNetwork.drain(level, pos, aspect, cost.amount(aspect)));
                }
            }
        }
        // The fake player's tick count follows the counter before the pick's own update runs with
        // it.
        worker.f_19797_ = (int) counter;
        pick.m_41666_(level, worker, 0, true);
    }

    private void repair(ItemStack pick, ServerPlayer worker, Runnable changed) {
        int rank = Math.min(2, pick.getEnchantmentLevel(TCEnchantments.REPAIR.get()));
        if (rank <= 0) return;
        if (!(pick.m_41720_() instanceof RepairableItem repairable)) {
            cost = new AspectAmounts();
            return;
        }
        AspectAmounts base = ItemAspects.baseSession().base(
                ForgeRegistries.ITEMS.getKey(pick.m_41720_()).toString()).orElse(null);
        // An item with no base aspects never gets a cost and is never repaired.
        if (base == null || base.isEmpty()) return;
        cost = VisRepair.costs(TCAspects.catalog(), base, rank);
        if (!repairable.beforeVisRepair(pick, worker, rank)) return;
        for (Aspect aspect : cost.aspects()) {
            // Nothing is spent unless every aspect is fully stored.
            if (stored.amount(aspect) < cost.amount(aspect)) return;
        }
        for (Aspect aspect : cost.aspects()) stored.reduce(aspect, cost.amount(aspect));
        // Damage 10 at rank 2 becomes 8. Damage never goes below 0.
        pick.m_41721_(Math.max(0, pick.m_41773_() - rank));
        changed.run();
    }
}
