/*
 * A block with an attached MagicBoxBlockEntity that ticks it, opens its screen on use, forwards
 * block events to it and, when replaced by a different block, has it drop its local contents.
 * Ticking is set up only when level.f_46443_ is false, and the screen opens only for a
 * ServerPlayer.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class MagicBoxBlock extends BaseEntityBlock {
    public MagicBoxBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MagicBoxBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
        Level level,
        BlockState state,
        BlockEntityType<T> type
    ) {
        // Returns null whenever level.f_46443_ is true, so box.tick() never runs in that level.
        return level.f_46443_
            ? null
            : m_152132_(
                type,
                TCArcane.MAGIC_BOX_ENTITY.get(),
                (world, pos, current, box) -> box.tick()
            );
    }

    @Override
    public InteractionResult m_6227_(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        // Both patterns must match: a non-ServerPlayer or a missing or different block entity
        // opens nothing, yet the method still returns m_19078_ of f_46443_.
        if (player instanceof ServerPlayer server
            && level.m_7702_(pos) instanceof MagicBoxBlockEntity box) {
            NetworkHooks.openScreen(server, box, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int value) {
        super.m_8133_(state, level, pos, id, value);
        // The super result is discarded; the answer comes from the block entity's m_7531_, and is
        // false when no block entity exists at pos.
        BlockEntity box = level.m_7702_(pos);
        return box != null && box.m_7531_(id, value);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Compares blocks rather than states, so a state change that keeps this block keeps the
        // contents; dropping happens before the super call.
        if (!level.f_46443_
            && !state.m_60713_(next.m_60734_())
            && level.m_7702_(pos) instanceof MagicBoxBlockEntity box) {
            box.dropLocalContents();
        }
        super.m_6810_(state, level, pos, next, moving);
    }
}
