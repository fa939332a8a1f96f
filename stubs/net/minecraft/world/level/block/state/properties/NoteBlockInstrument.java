// Stand-in for the game's NoteBlockInstrument: the sound a note block makes, chosen by the block under
// it. The five that old note blocks knew come first, in their old order.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP,
    BASEDRUM,
    SNARE,
    HAT,
    BASS,
    /**
     * This enum has fewer constants than the game's, so ordinals after BASS differ.
     */
    COW_BELL,
    BIT,
    PLING
}
