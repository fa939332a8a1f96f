package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** An essentia jar; essentia drawn from it shows as leaving the jar's contents, not its centre. */
public class EssentiaJarBlock extends BaseEntityBlock {
    private final boolean voidJar;

    public EssentiaJarBlock() {
        this(false);
    }

    /** A void jar destroys what comes in beyond its fill. */
    public EssentiaJarBlock(boolean voidJar) {
        super(BlockBehaviour.Properties.m_284310_());
        this.voidJar = voidJar;
    }

    public boolean voidJar() {
        return voidJar;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EssentiaJarBlockEntity(pos, state);
    }

    // A broken jar keeps what it held, and so does the jar picked from it.

    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity entity, ItemStack tool) {
        if (entity instanceof EssentiaJarBlockEntity jar) Block.m_49840_(level, pos, jar.asItem());
        else super.m_6240_(level, player, pos, state, entity, tool);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar ? jar.asItem() : super.m_7397_(level, pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar && stack.m_41720_() instanceof EssentiaJarItem) jar.readItem(stack);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return m_152132_(type, TCArcane.ESSENTIA_JAR_ENTITY.get(), (world, pos, block, jar) -> jar.tick());
    }
}
