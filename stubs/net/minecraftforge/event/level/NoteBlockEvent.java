// Stand-in for Forge's NoteBlockEvent: a note block is about to play a note.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public class NoteBlockEvent extends BlockEvent {
    private final int note;

    protected NoteBlockEvent(Level level, BlockPos pos, BlockState state, int note) {
        super(level, pos, state);
        this.note = note;
    }

    /** The note as the block holds it, 0 to 24. */
    public int getVanillaNoteId() {
        return note;
    }

    /** The block plays; a listener may change the instrument or cancel the note. */
    public static class Play extends NoteBlockEvent {
        private NoteBlockInstrument instrument;

        public Play(Level level, BlockPos pos, BlockState state, int note, NoteBlockInstrument instrument) {
            super(level, pos, state, note);
            this.instrument = instrument;
        }

        /**
         * No setInstrument here, unlike Forge; the instrument stays fixed.
         */
        public NoteBlockInstrument getInstrument() {
            return instrument;
        }
    }
}
