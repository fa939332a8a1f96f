/*
 * Boots a server and checks that an arcane ear hears a note block four blocks away. Both stand on
 * stone and are tuned one note up, and playing the note block then gives the ear a full signal for
 * SIGNAL_TICKS ticks, after which the signal falls back to zero. When the block under the ear is
 * changed so the two no longer share a material, the next play leaves the ear silent.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ArcaneEarTest {
    @Test
    void earTunedToANoteGivesASignalWhenANoteBlockOnTheSameMaterialPlaysIt() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        BlockPos ear = new BlockPos(3100, 64, 3100), source = ear.m_122030_(4);
        // Stone goes under both blocks, because the ear only hears a note played over the same
        // material as its own.
        for (BlockPos at : new BlockPos[]{ear, source}) level.m_7731_(at.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(ear, TCArcane.ARCANE_EAR.get().m_49966_(), 3);
        level.m_7731_(source, Blocks.f_50065_.m_49966_(), 3);
        ArcaneEarBlockEntity entity = (ArcaneEarBlockEntity) level.m_7702_(ear);
        // Both are tuned one note up, the ear by hand and the note block as it plays.
        level.m_8055_(ear).m_60734_().m_6227_(level.m_8055_(ear), level, ear, player, InteractionHand.MAIN_HAND, null);
        level.m_8055_(source).m_60734_().m_6227_(level.m_8055_(source), level, source, player, InteractionHand.MAIN_HAND, null);

        // The count is read before any tick has passed, so it must still equal the full
        // SIGNAL_TICKS.
        assertEquals(ArcaneEarBlockEntity.SIGNAL_TICKS, entity.signalTicks());
        assertEquals(15, level.m_8055_(ear).m_60746_(level, ear, Direction.UP));
        // The signal was 15 from the top face just before this; exactly SIGNAL_TICKS level ticks
        // must bring it to 0.
        for (int i = 0; i < ArcaneEarBlockEntity.SIGNAL_TICKS; i++) level.tick();
        assertEquals(0, level.m_8055_(ear).m_60746_(level, ear, Direction.UP));
        // On another material below it the ear no longer hears the stone's note, though both
        // move on to the same next note.
        level.m_7731_(ear.m_7495_(), Blocks.f_50493_.m_49966_(), 3);
        // Tuning the ear again keeps it on the note the note block reaches on its next play, so
        // the material below is the only difference.
        entity.tune();
        level.m_8055_(source).m_60734_().m_6227_(level.m_8055_(source), level, source, player, InteractionHand.MAIN_HAND, null);
        assertEquals(0, entity.signalTicks());
    }
}
