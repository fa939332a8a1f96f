/*
 * A finite liquid block whose QUANTA property sets its light, its fluid state, the amount it
 * applies to living entities and the value passed to its particles; both tick overrides call the
 * inherited flow. A bucket comes only from a block at full capacity(), and taking it removes the
 * block.
 */
package vellenix.content;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import vellenix.client.AlchemyBubbleParticles;

public class LiquidDeathBlock extends FiniteFluidBlock implements BucketPickup {

    public LiquidDeathBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60955_()
                .m_222994_()
                .m_280170_()
                .m_60977_()
                .m_278166_(PushReaction.DESTROY)
                .m_60953_(state -> Math.min(15, ((state.m_61143_(QUANTA) - 1) * 8) / 4)),
            1000,
            1500,
            4);
    }

    @Override
    public boolean liquidMaterial() {
        return true;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // Copies QUANTA so block and fluid states agree on the level.
        return TCFluids.DEATH.get().m_76145_().m_61124_(QUANTA, state.m_61143_(QUANTA));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        flow(level, pos, random);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        flow(level, pos, random);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Acts only when level.f_46443_ is false and the entity is living; a QUANTA of 3 passes 3
        // as the amount to m_6469_.
        if (!level.f_46443_ && entity instanceof LivingEntity living) {
            living.m_6469_(LiquidDeathDrops.source(level), state.m_61143_(QUANTA));
        }
    }

    @Override
    public ItemStack m_142598_(LevelAccessor level, BlockPos pos, BlockState state) {
        // The last test rereads the world, so a stale state argument yields f_41583_ rather than a
        // bucket.
        if (!state.m_60713_(this) || state.m_61143_(QUANTA) != capacity() || !level.m_8055_(pos).equals(state)) {
            return ItemStack.f_41583_;
        }
        // The bucket is created only after the set succeeds, so a failed removal yields none.
        if (!level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)) {
            return ItemStack.f_41583_;
        }
        return new ItemStack(TCItems.LIQUID_DEATH_BUCKET.get());
    }

    @Override
    public Optional<SoundEvent> m_142298_() {
        return Optional.empty();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Passes QUANTA minus one, so QUANTA 1 gives 0.
        AlchemyBubbleParticles.liquidDeath(level, pos, state.m_61143_(QUANTA) - 1, random);
    }
}
