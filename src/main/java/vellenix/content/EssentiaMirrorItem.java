package vellenix.content;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/** The essentia mirror as an item. */
public class EssentiaMirrorItem extends Item {
    public EssentiaMirrorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Placing and linking use the item mirror's shared use code, which places this kind's
        // block.
        return ItemMirrorItem.use(context, TCArcane.ESSENTIA_MIRROR.get());
    }

    /**
     * Both mirror kinds were one legacy item told apart by metadata: 1 is the essentia mirror. A
     * link in the stack's tag does not change it.
     */
    public static int legacyMetadata(ItemStack stack) {
        return 1;
    }

    /** An essentia mirror item that remembers its partner; the link keys are the item mirror's. */
    public static ItemStack linkedStack(GlobalPos target, String dimensionName) {
        ItemStack stack = new ItemStack(TCItems.ESSENTIA_MIRROR.get());
        CompoundTag tag = new CompoundTag();
        // These are the same keys the item mirror writes, so readDestination reads them back the
        // same way.
        ItemMirrorItem.writeDestination(tag, target, dimensionName);
        stack.m_41751_(tag);
        return stack;
    }
}
