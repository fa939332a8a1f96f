package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

/**
 * Flux goo: the thick residue that magic spills, as a crucible emptied or overflowing does; it oozes
 * slowly and taints what wades through it.
 */
public class FluxGooBlock extends FiniteFluidBlock {
    public FluxGooBlock() {
        // Density and viscosity are three times water's, and a full block holds 8 quanta.
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_().m_60977_().m_278166_(PushReaction.DESTROY),
                3000, 3000, 8);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Each tick of this block is one step of the shared finite-fluid flow.
        flow(level, pos, random);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Anything inside the goo is poisoned the way taint fibre poisons.
        TaintFibreBlock.poison(level, entity, 100, 20);
    }
}
