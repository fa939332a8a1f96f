/*
 * A jar block backed by a BrainJarBlockEntity, which holds the state. Using the block calls
 * release, replacing it with another block calls broken, and comparators read jar.comparator().
 * Its ticker forwards to the entity's tick only for the TCArcane.BRAIN_JAR_ENTITY type. A display
 * tick shows particles once the jar's experience reaches 2000.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.ForgeSoundType;

import vellenix.client.MirrorTransferParticles;

public class BrainJarBlock extends BaseEntityBlock {
    public BrainJarBlock() {
        // The m_60953_ lambda returns 9 for every state.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)
                .m_60978_(0.3F)
                .m_60955_()
                .m_60953_(state -> 9)
                .m_60918_(new ForgeSoundType(1f, 1f,
                        TCSounds.JAR, TCSounds.JAR, TCSounds.JAR, TCSounds.JAR, TCSounds.JAR)));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same box, from (3,0,3) to (13,12,13), is returned for every state and position.
        return m_49796_(3, 0, 3, 13, 12, 13);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Reuses the first shape, so both shape queries always agree.
        return m_5940_(state, level, pos, context);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BrainJarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // m_152132_ is given TCArcane.BRAIN_JAR_ENTITY, so only entities of that registered type
        // have their tick forwarded.
        return m_152132_(type, TCArcane.BRAIN_JAR_ENTITY.get(),
                (tickedLevel, pos, blockState, entity) -> entity.tick());
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Gives 0 when no BrainJarBlockEntity is present at pos.
        return level.m_7702_(pos) instanceof BrainJarBlockEntity jar ? jar.comparator() : 0;
    }

    public float getEnchantPowerBonus(BlockState state, LevelReader level, BlockPos pos) {
        // A constant 2.0 for every state and position.
        return 2.0F;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // release runs on both client and server. The jar sound is played only on the side where
        // f_46443_ is true.
        if (level.m_7702_(pos) instanceof BrainJarBlockEntity jar) {
            jar.release();
            if (level.f_46443_) {
                level.m_7785_(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5,
                        TCSounds.JAR.get(), SoundSource.BLOCKS, 0.2F, 1.0F, false);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // broken is called only when the new state is a different block, so state changes within
        // this block do not trigger it. It runs before super so the block entity is still found at
        // pos.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof BrainJarBlockEntity jar)
            jar.broken();
        super.m_6810_(state, level, pos, next, moved);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The particles are purely visual and appear only while experience() is at least 2000.
        if (level.m_7702_(pos) instanceof BrainJarBlockEntity jar && jar.experience() >= 2000)
            MirrorTransferParticles.brainFull(level, pos);
    }
}
