package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The item mirror as an item. */
public class ItemMirrorItem extends Item {
    public ItemMirrorItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Both mirror kinds were one legacy item told apart by metadata: 0 is the item mirror. A link
     * in the stack's tag does not change it.
     */
    public static int legacyMetadata(ItemStack stack) {
        return 0;
    }

    /** A mirror item that remembers the partner mirror it will link to when placed. */
    public static ItemStack linkedStack(GlobalPos target, String dimensionName) {
        ItemStack stack = new ItemStack(TCItems.ITEM_MIRROR.get());
        CompoundTag tag = new CompoundTag();
        writeDestination(tag, target, dimensionName);
        stack.m_41751_(tag);
        return stack;
    }

    /**
     * Writes a destination under the legacy link keys. The dimension name is only shown to the
     * player, so an empty one is left out.
     */
    public static void writeDestination(CompoundTag tag, GlobalPos destination, String dimensionName) {
        tag.m_128405_("linkX", destination.m_122646_().m_123341_());
        tag.m_128405_("linkY", destination.m_122646_().m_123342_());
        tag.m_128405_("linkZ", destination.m_122646_().m_123343_());
        tag.m_128359_("linkDim", destination.m_122640_().m_135782_().toString());
        if (!dimensionName.isEmpty()) tag.m_128359_("dimname", dimensionName);
    }

    /** The destination in the tag, or null when it has none or its dimension is not a valid id. */
    public static GlobalPos readDestination(CompoundTag tag) {
        if (!tag.m_128425_("linkDim", Tag.TAG_STRING) || !tag.m_128425_("linkX", Tag.TAG_ANY_NUMERIC)
                || !tag.m_128425_("linkY", Tag.TAG_ANY_NUMERIC) || !tag.m_128425_("linkZ", Tag.TAG_ANY_NUMERIC))
            return null;
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("linkDim"));
        if (dimension == null) return null;
        return GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, dimension),
                new BlockPos(tag.m_128451_("linkX"), tag.m_128451_("linkY"), tag.m_128451_("linkZ")));
    }
}
