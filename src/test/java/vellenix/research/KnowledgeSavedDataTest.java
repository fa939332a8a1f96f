/*
 * Tests how KnowledgeSavedData keeps knowledge. A logged-in player's record starts with every
 * primal known and ASPECTS completed, and an edit survives when the level's storage is dropped and
 * read again. A file it cannot read is kept exactly as loaded and refuses new records.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

class KnowledgeSavedDataTest {
    @Test
    void aPlayersKnowledgeStartsWithThePrimalsAndOutlivesARestartOfTheWorld() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        UUID id = player.m_20148_();
        KnowledgeSavedData data = KnowledgeSavedData.get(server);
        // The player logged in at start: the primals are known, and auto-unlocked research is done.
        PlayerKnowledge start = data.snapshot(id).orElseThrow();
        for (Aspect primal : TCAspects.catalog().primals()) assertTrue(start.knows(primal), primal.tag());
        assertTrue(ResearchCatalogs.rules().completed(start, "ASPECTS"));

        // update takes the player id, a function from a bound to a random int (here the player's
        // random source) and the edit; SAVED_MARKER gives the reload something to compare.
        data.update(id, player.m_217043_()::m_188503_, knowledge -> knowledge.rememberResearch("SAVED_MARKER"));
        PlayerKnowledge before = data.snapshot(id).orElseThrow();
        // After these two calls on the level's storage, get must return a new instance, so the
        // comparisons below check data that was read back rather than the object held in memory.
        server.m_129783_().m_8895_().m_78151_();
        server.m_129783_().m_8895_().unload();
        KnowledgeSavedData reloaded = KnowledgeSavedData.get(server);
        assertNotSame(data, reloaded);
        PlayerKnowledge after = reloaded.snapshot(id).orElseThrow();
        assertEquals(before.researchMarkers(), after.researchMarkers());
        assertEquals(before.knownAspects(), after.knownAspects());
    }

    @Test
    void anUnreadableFileIsKeptAsItWasAndRefusesEdits() {
        Main.boot();
        CompoundTag file = new CompoundTag();
        // A tag holding only version 2 cannot be read as knowledge. Saving into an empty tag gives
        // back an equal tag, and ensure for any player throws IllegalStateException.
        file.m_128405_("version", 2);
        KnowledgeSavedData data = KnowledgeSavedData.load(file, TCAspects.catalog());
        assertEquals(file, data.m_7176_(new CompoundTag()));
        assertThrows(IllegalStateException.class, () -> data.ensure(UUID.randomUUID(), bound -> 0));
    }
}
