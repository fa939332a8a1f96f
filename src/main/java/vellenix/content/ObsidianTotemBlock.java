package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;

/** A carved obsidian totem block; the node totem holds an aura node as its block entity. */
public class ObsidianTotemBlock extends Block implements EntityBlock {
    private final boolean node;

    /**
     * Only the node form has a block entity and a ticker. The plain form returns null for both and
     * keeps no block entity.
     */
    public ObsidianTotemBlock(boolean node) {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM).m_60913_(50.0F, 1200.0F));
        this.node = node;
    }

    /** The state a totem placed at this position takes; the totem has one form wherever it stands. */
    public BlockState at(LevelAccessor level, BlockPos pos) {
        // Level and position are ignored, so every placement gets the default state.
        return m_49966_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return node ? new AuraNodeBlockEntity(TCArcane.AURA_NODE_ENTITY.get(), pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return node ? AuraNodeBlockEntity.ticker(level, type) : null;
    }
}
