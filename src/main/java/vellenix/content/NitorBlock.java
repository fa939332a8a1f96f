package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.client.NitorParticles;

/** A nitor flame; the crucible counts it as heat from below. On the client its flame gives off motes. */
public class NitorBlock extends Block {
    public NitorBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Every call emits the same motes for this position, whatever the state or the random
        // source.
        NitorParticles.emit(level, pos, false);
    }
}
