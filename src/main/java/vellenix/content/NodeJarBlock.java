/*
 * Block for a node jar backed by NodeJarBlockEntity, which it creates for each placed block. The
 * picked item comes from the entity's asItem, so its stored contents carry over. Placing an item
 * that has a tag configures the new entity from NodeJarData. It renders as a model and has jar
 * sounds and a shape smaller than a full block.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.ForgeSoundType;

public class NodeJarBlock extends BaseEntityBlock {
    public NodeJarBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)
                .m_60978_(0.3F).m_60955_()
                .m_60918_(new ForgeSoundType(1, 1, TCSounds.JAR, TCSounds.JAR, TCSounds.JAR, TCSounds.JAR, TCSounds.JAR))
                .m_60953_(state -> 11));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Spans pixels 3 to 13 on x and z and 0 to 12 upward, a 10 by 12 by 10 box centred on the
        // block.
        return m_49796_(3.0, 0.0, 3.0, 13.0, 12.0, 13.0);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NodeJarBlockEntity(pos, state);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // Falls back to a plain node jar item when no jar entity is found at the position.
        return level.m_7702_(pos) instanceof NodeJarBlockEntity jar
                ? jar.asItem() : new ItemStack((ItemLike) TCItems.NODE_JAR.get());
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                      LivingEntity placer, ItemStack stack) {
        // Items without a tag leave the new entity as created.
        if (level.m_7702_(pos) instanceof NodeJarBlockEntity jar && stack.m_41782_())
            jar.configure(NodeJarData.read(stack.m_41783_()));
    }
}
