package vellenix.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraftforge.event.level.NoteBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Arcane ears hear the note blocks played around them. An ear answers a note of its own pitch
 * played on its own tone, which the block under the ear gives as it would a note block.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class ArcaneEarListening {
    /** Blocks that sound as stone, glass and wood under an ear or a note block. */
    public static final TagKey<Block> ROCK = BlockTags.create(ResourceLocation.parse("thaumcraft:note_rock"));
    public static final TagKey<Block> GLASS = BlockTags.create(ResourceLocation.parse("thaumcraft:note_glass"));
    public static final TagKey<Block> WOOD = BlockTags.create(ResourceLocation.parse("thaumcraft:note_wood"));
    /** How far an ear hears, in blocks. */
    static final int RANGE = 64;

    /**
     * Weak keys let an ear that was unloaded but never marked removed be collected. Access is
     * synchronized because register and listening can run on different threads.
     */
    private static final Set<ArcaneEarBlockEntity> EARS = Collections.newSetFromMap(new WeakHashMap<>());

    private ArcaneEarListening() {
    }

    /** An instrument's tone number: the five old instruments keep their old numbers 0 to 4. */
    public static int instrument(NoteBlockInstrument instrument) {
        // Tone numbers follow the enum's order, so an ear and a note block agree only through the
        // same enum.
        return instrument.ordinal();
    }

    /** The tone a block gives an ear on it: by its stone, glass or wood material, else its own instrument. */
    public static int tone(BlockState state) {
        // The tags win over the block's own instrument, and are checked in this order: a block in
        // both ROCK and WOOD sounds as rock.
        if (state.m_204336_(ROCK)) return instrument(NoteBlockInstrument.BASEDRUM);
        if (state.m_204336_(GLASS)) return instrument(NoteBlockInstrument.HAT);
        if (state.m_204336_(WOOD)) return instrument(NoteBlockInstrument.BASS);
        return instrument(state.m_280603_());
    }

    /** The ear listens from now on, until it is removed. */
    public static synchronized void register(ArcaneEarBlockEntity ear) {
        EARS.add(ear);
    }

    @SubscribeEvent
    public static void played(NoteBlockEvent.Play event) {
        int tone = instrument(event.getInstrument());
        for (ArcaneEarBlockEntity ear : listening()) {
            // The same level, note and tone, within distance squared below 64 × 64 = 4096, so an
            // ear exactly 64 blocks away does not hear.
            if (ear.m_58904_() == event.getLevel() && ear.note() == event.getVanillaNoteId() && ear.tone() == tone
                    && ear.m_58899_().m_123331_(event.getPos()) < RANGE * RANGE) {
                ear.hear();
            }
        }
    }

    private static synchronized List<ArcaneEarBlockEntity> listening() {
        // Removed ears are dropped whenever a note plays. The copy is then walked outside the
        // lock.
        EARS.removeIf(ear -> ear.m_58901_());
        return new ArrayList<>(EARS);
    }
}
