/*
 * Defines the arcane ear block, which leaves all listening to its block entity and only answers
 * what the world asks of it. Using it raises the ear's note on the server, and a change in the
 * block below makes it re-read its tone. A server-only ticker counts its signal down, and its
 * redstone output is 15 while that countdown is above zero.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;

/** The arcane ear: used, it tunes up a note; it gives full power while it hears its note. */
public class ArcaneEarBlock extends BaseEntityBlock {
    public ArcaneEarBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(1.0F).m_280658_(NoteBlockInstrument.BASS));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneEarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so the signal countdown and the neighbour updates it causes
        // happen only on the server.
        return level.f_46443_ ? null : m_152132_(type, TCArcane.ARCANE_EAR_ENTITY.get(), (world, pos, current, ear) -> ear.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Tuning is done only on the server, and the server marks the entity for saving.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ArcaneEarBlockEntity ear) ear.tune();
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** A new block under the ear gives it a new tone. */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) {
        // Only a change coming from the block directly below counts. Changes from the other five
        // neighbours leave the tone as it is.
        if (from.equals(pos.m_7495_()) && level.m_7702_(pos) instanceof ArcaneEarBlockEntity ear) ear.updateTone();
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The signal is 15 on every side while the countdown runs. A missing or different block
        // entity gives 0.
        return level.m_7702_(pos) instanceof ArcaneEarBlockEntity ear && ear.signalTicks() > 0 ? 15 : 0;
    }
}
