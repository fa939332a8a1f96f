package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The item mirror as an item. */
public class ItemMirrorItem extends Item {
    public ItemMirrorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return use(context, TCArcane.ITEM_MIRROR.get());
    }

    /**
     * Either mirror item used on a placed mirror of its kind takes that mirror as its partner.
     * Used on any other block it puts a mirror against the clicked face, linked to the partner it
     * carries, if any.
     */
    static InteractionResult use(UseOnContext context, Block block) {
        Level level = context.m_43725_();
        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        if (level.m_8055_(clicked).m_60713_(block)) {
            // Only the server stores the link. The item's tag now points at the clicked mirror.
            if (!level.f_46443_) writeDestination(stack.m_41784_(), GlobalPos.m_122643_(level.m_46472_(), clicked),
                    level.m_46472_().m_135782_().toString());
            // Both sides report success, so the hand swings on the client while the server does
            // the work.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // The new mirror goes into the block in front of the clicked face and faces out from it.
        BlockPos pos = clicked.m_121945_(context.m_43719_());
        BlockState state = block.m_49966_().m_61124_(ItemMirrorBlock.FACING, context.m_43719_());
        // Both sides run these checks, so when either fails nothing is placed and nothing is used
        // up.
        if (!level.m_8055_(pos).m_247087_() || !state.m_60710_(level, pos)) return InteractionResult.FAIL;
        // The client stops here. Placing, linking and using up the item happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        level.m_7731_(pos, state, 3);
        GlobalPos destination = stack.m_41782_() ? readDestination(stack.m_41783_()) : null;
        // The block may be either mirror kind, since use takes any block. Each kind remembers the
        // destination and restores its link.
        if (destination != null && level.m_7702_(pos) instanceof ItemMirrorBlockEntity mirror) {
            mirror.remember(destination);
            mirror.restoreLink();
        } else if (destination != null && level.m_7702_(pos) instanceof EssentiaMirrorBlockEntity mirror) {
            mirror.remember(destination);
            mirror.restoreLink();
        }
        // An item is used up unless a player with that ability flag set used it. With no player,
        // one is always used up.
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    /**
     * Both mirror kinds were one legacy item told apart by metadata: 0 is the item mirror. A link
     * in the stack's tag does not change it.
     */
    public static int legacyMetadata(ItemStack stack) {
        // Always 0, whatever the stack holds.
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
        // An empty name writes no key, so a blank "dimname" is never stored.
        if (!dimensionName.isEmpty()) tag.m_128359_("dimname", dimensionName);
    }

    /** The destination in the tag, or null when it has none or its dimension is not a valid id. */
    public static GlobalPos readDestination(CompoundTag tag) {
        // Any numeric tag type is accepted for the coordinates; each is read as an int.
        if (!tag.m_128425_("linkDim", Tag.TAG_STRING) || !tag.m_128425_("linkX", Tag.TAG_ANY_NUMERIC)
                || !tag.m_128425_("linkY", Tag.TAG_ANY_NUMERIC) || !tag.m_128425_("linkZ", Tag.TAG_ANY_NUMERIC))
            return null;
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("linkDim"));
        // A dimension that does not parse as an id drops the whole link.
        if (dimension == null) return null;
        return GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, dimension),
                new BlockPos(tag.m_128451_("linkX"), tag.m_128451_("linkY"), tag.m_128451_("linkZ")));
    }
}
