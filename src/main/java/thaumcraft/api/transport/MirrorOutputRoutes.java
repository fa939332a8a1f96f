package thaumcraft.api.transport;

import java.util.OptionalInt;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

import vellenix.content.ItemMirrorBlockEntity;

/** Where a placed item mirror's output goes before it falls back to dropping items. */
public final class MirrorOutputRoutes {
    private MirrorOutputRoutes() {
    }

    /**
     * Offers the stack to the inventory the mirror faces into, through the side that faces the
     * mirror. Empty when there is none, so the mirror spawns the item itself.
     */
    public static OptionalInt transfer(ItemMirrorBlockEntity mirror, ItemStack offered) {
        if (mirror.m_58904_() == null || offered.m_41619_()) return OptionalInt.empty();
        Direction facing = mirror.facing();
        BlockEntity target = mirror.m_58904_().m_7702_(mirror.m_58899_().m_121945_(facing));
        if (target == null) return OptionalInt.empty();
        IItemHandler handler = target.getCapability(ForgeCapabilities.ITEM_HANDLER, facing.m_122424_()).orElse(null);
        if (handler == null) return OptionalInt.empty();
        ItemStack rest = offered.m_41777_();
        for (int slot = 0; slot < handler.getSlots() && !rest.m_41619_(); slot++)
            rest = handler.insertItem(slot, rest, false);
        // Present even when no slot took anything, so a full inventory is told apart from having
        // no inventory at all.
        return OptionalInt.of(offered.m_41613_() - rest.m_41613_());
    }
}
