// Stand-in for the game's NoteBlock: used, it steps its note up and plays it on the instrument of the
// block below; the play is posted to Forge's bus first. The host plays no sound.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.NoteBlockEvent;

public class NoteBlock extends Block {
    /** NOTE */
    public static final IntegerProperty f_55013_ = IntegerProperty.m_61631_("note", 0, 24);

    public NoteBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The game also has INSTRUMENT and POWERED.
        builder.m_61104_(f_55013_);
    }

    /** use: the next note, played at once */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // Unlike the game, no cancellable NoteBlockEvent.Change is posted first.
        BlockState tuned = state.m_61124_(f_55013_, (state.m_61143_(f_55013_) + 1) % 25);
        level.m_7731_(pos, tuned, 3);
        play(level, pos, tuned);
        return InteractionResult.CONSUME;
    }

    private static void play(Level level, BlockPos pos, BlockState state) {
        if (level.m_8055_(pos.m_7494_()).m_60795_()) {
            MinecraftForge.EVENT_BUS.post(new NoteBlockEvent.Play(level, pos, state, state.m_61143_(f_55013_),
                level.m_8055_(pos.m_7495_()).m_280603_()));
        }
    }
}
