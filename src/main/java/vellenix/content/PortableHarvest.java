package vellenix.content;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * What a player gets for harvesting a device that carries something with it: a node jar gives its
 * node, and a mirror gives an item that remembers its partner. The stack is made while the block
 * entity still stands, before removal unlinks the partner; a creative player gets nothing.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class PortableHarvest {
    private PortableHarvest() {
    }

    // Lowest priority, so a break another listener refuses drops nothing.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void harvest(BlockEvent.BreakEvent event) {
        // Only the server acts, and only for a breaker who is present and not creative.
        if (!(event.getLevel() instanceof ServerLevel level) || event.getPlayer() == null
                || event.getPlayer().m_7500_()) return;
        // A position with no block entity falls through portable() to an empty stack, so nothing
        // extra drops.
        ItemStack stack = portable(level.m_7702_(event.getPos()));
        if (!stack.m_41619_()) Block.m_49840_(level, event.getPos(), stack);
    }

    /** The stack a harvested device gives, or empty when it is none of these or gives nothing. */
    static ItemStack portable(BlockEntity entity) {
        if (entity instanceof NodeJarBlockEntity jar)
            // A jar whose node was let out gives nothing.
            return jar.drop ? jar.asItem() : ItemStack.f_41583_;
        // Both mirror kinds follow one rule: a linked mirror carries its destination and a string
        // built from it, and an unlinked one gives a blank mirror.
        if (entity instanceof ItemMirrorBlockEntity mirror)
            return mirror.linked()
                    ? ItemMirrorItem.linkedStack(mirror.destination(), mirror.destination().m_122640_().m_135782_().toString())
                    : new ItemStack((ItemLike) TCItems.ITEM_MIRROR.get());
        if (entity instanceof EssentiaMirrorBlockEntity mirror)
            return mirror.linked()
                    ? EssentiaMirrorItem.linkedStack(mirror.destination(), mirror.destination().m_122640_().m_135782_().toString())
                    : new ItemStack((ItemLike) TCItems.ESSENTIA_MIRROR.get());
        // A null entity also lands here, since instanceof is false for null.
        return ItemStack.f_41583_;
    }
}
