package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A node jar: the aura node sealed in it, carried over into the jar item when it is harvested. */
public class NodeJarBlockEntity extends BlockEntity {
    /**
     * Whether harvesting the jar gives the jar with its node. Cleared when the node is let out, so
     * the emptied jar gives nothing.
     */
    public boolean drop = true;
    /**
     * Null while the jar has never been given a node.
     */
    private NodeJarData node;

    public NodeJarBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.NODE_JAR_ENTITY.get(), pos, state);
    }

    public void configure(NodeJarData data) {
        node = data;
        // The change is flagged after the node is set, so the new node is saved.
        m_6596_();
    }

    /** The jar item holding this node; a jar that was never filled gives a plain jar. */
    public ItemStack asItem() {
        ItemStack stack = new ItemStack((ItemLike) TCItems.NODE_JAR.get());
        // The item's whole tag becomes the node's tag, the same form the block entity keeps under
        // Node.
        if (node != null) stack.m_41751_(node.write());
        return stack;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (node != null) tag.m_128365_("Node", node.write());
        tag.m_128379_("drop", drop);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without a compound Node leaves the jar empty, and asItem then gives a plain jar.
        node = tag.m_128425_("Node", Tag.TAG_COMPOUND) ? NodeJarData.read(tag.m_128469_("Node")) : null;
        // Jars saved before the flag existed still drop.
        drop = !tag.m_128441_("drop") || tag.m_128471_("drop");
    }
}
