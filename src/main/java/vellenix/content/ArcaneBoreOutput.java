/*
 * Server-side drop handling for the bore. collect builds a fresh tool carrying silk touch or
 * fortune and gathers the target block's drops for the fake player. It also takes every item
 * entity within one block of the target and, with dowsing but no silk, passes each stack through
 * SpecialMining. deliver inserts each stack into the item handler next to the base on its output
 * side and throws out what does not fit. damagePick wears the real pick.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class ArcaneBoreOutput {
    private ArcaneBoreOutput() {}

    public static List<ItemStack> collect(
            ServerLevel level,
            BlockPos target,
            ServerPlayer worker,
            ArcaneBoreEquipment equipment
    ) {
        BlockState state = level.m_8055_(target);
        ArrayList<ItemStack> results = new ArrayList<>();
        // Air gives an empty list.
        if (state.m_60795_()) return results;
        ItemStack tool = new ItemStack(Items.f_42390_);
        // Silk and fortune exclude each other. With silk, the fortune level is ignored.
        if (equipment.silk()) tool.m_41663_(Enchantments.f_44985_, 1);
        else if (equipment.fortune() > 0) tool.m_41663_(Enchantments.f_44987_, equipment.fortune());
        results.addAll(Block.m_49874_(state, level, target, level.m_7702_(target), worker, tool));
        for (ItemEntity dropped : level.m_45976_(ItemEntity.class, new AABB(target).m_82400_(1.0))) {
            // Nearby item entities are copied into the results and then removed, so nothing is
            // counted twice.
            results.add(dropped.m_32055_().m_41777_());
            dropped.m_146870_();
        }
        // Dowsing has no effect when silk is on.
        if (!equipment.silk() && equipment.dowsing()) {
            for (int i = 0; i < results.size(); i++) {
                results.set(i, SpecialMining.apply(results.get(i), equipment.fortune(), level.f_46441_));
            }
        }
        return results;
    }

    public static void deliver(ServerLevel level, BlockPos bore, BlockPos base, Direction output, List<ItemStack> drops) {
        BlockPos destination = base.m_121945_(output);
        BlockEntity entity = level.m_46805_(destination) ? level.m_7702_(destination) : null;
        // The handler is asked for the destination's face that points back at the base.
        IItemHandler handler = entity == null ? null : entity.getCapability(ForgeCapabilities.ITEM_HANDLER,
                output.m_122424_()).orElse(null);
        for (ItemStack drop : drops) {
            // With no handler, the whole stack is thrown out. A partial insert throws out only the
            // remainder.
            ItemStack remainder = handler == null ? drop.m_41777_() : insert(handler, drop);
            if (remainder.m_41619_()) continue;
            // The item is spawned 0.66 blocks along the output direction from the bore's x and z
            // centre, but at the base's height.
            ItemEntity item = new ItemEntity(level,
                    bore.m_123341_() + 0.5 + output.m_122429_() * 0.66,
                    base.m_123342_() + 0.5 + output.m_122430_() * 0.66,
                    bore.m_123343_() + 0.5 + output.m_122431_() * 0.66,
                    remainder);
            // It moves at 0.075 along the output direction, with an extra 0.025 upward.
            item.m_20334_(0.075F * output.m_122429_(), 0.025F + 0.075F * output.m_122430_(), 0.075F * output.m_122431_());
            level.m_7967_(item);
        }
    }

    private static ItemStack insert(IItemHandler inventory, ItemStack stack) {
        // The item is inserted as a copy, so the list's own stacks are left unchanged.
        return ItemHandlerHelper.insertItemStacked(inventory, stack.m_41777_(), false);
    }

    public static void damagePick(ItemStack pick, ServerLevel level) {
        if (!pick.m_41763_()) return;
        // When the damage call reports true, the stack shrinks by one and its damage resets.
        if (pick.m_220157_(1, level.f_46441_, null)) {
            pick.m_41774_(1);
            pick.m_41721_(0);
        }
    }
}
