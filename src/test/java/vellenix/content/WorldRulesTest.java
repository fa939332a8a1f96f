/*
 * Checks the node rules first without booting: per-dimension multipliers parsed from config rows,
 * and rolls that give fixed outcomes at the edges and the expected rate in bulk. It then boots and
 * checks where wild nodes are allowed, switching the dimension-node setting on and back off. The
 * chunk tests check that a chunk save ends up with an equal but separate copy of its height maps:
 * one by saving the loaded level with listeners at both ends of the event order, one by posting a
 * hand-built save event.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

import vellenix.config.NodeDimensionRules;
import vellenix.config.TCConfig;

/** The rules under world generation: node chances per dimension, and what a chunk save keeps. */
class WorldRulesTest {
    @Test
    void nodeChancesFollowTheDimensionRules() {
        ResourceLocation end = new ResourceLocation("minecraft", "the_end");
        // Rows take the form dimension=multiplier; the end's row gives 0.5.
        assertEquals(0.5, NodeDimensionRules.multiplier(List.of("minecraft:overworld=3", "minecraft:the_end=0.5"), end));
        // Neither a number that won't parse nor a row with no '=' changes the result from 1.
        assertEquals(1, NodeDimensionRules.multiplier(List.of("minecraft:the_end=lots", "x"), end), "a bad row counts as 1");
        assertFalse(NodeDimensionRules.roll(new LegacyRandomSource(1), 1, 0), "a multiplier of 0 never rolls a node");
        assertTrue(NodeDimensionRules.roll(new LegacyRandomSource(1), 1, 1), "rarity 1 always does");
        int hits = 0;
        LegacyRandomSource random = new LegacyRandomSource(2);
        // Seeded, so the count is the same every run.
        for (int i = 0; i < 36_000; i++) if (NodeDimensionRules.roll(random, 36, 2)) hits++;
        // 36,000 rolls at one in 18 expect 2,000 hits; the bounds allow 200 either side.
        assertTrue(hits > 1800 && hits < 2200, "rarity 36 doubled is about one in 18: " + hits);

        // The server must be booted before the dimension checks below.
        Main.boot();
        assertTrue(NaturalAuraStructures.allowsWildNodes(Level.f_46429_, new ChunkPos(0, 0)), "the Nether always has nodes");
        assertFalse(NaturalAuraStructures.allowsWildNodes(TCEldritch.OUTER_LANDS, new ChunkPos(0, 0)),
                "other dimensions only where dimension nodes are on");
        // The finally block turns the setting back off, so other tests see the default.
        TCConfig.SERVER.revival.dimensionNodes.set(true);
        try {
            assertTrue(NaturalAuraStructures.allowsWildNodes(TCEldritch.OUTER_LANDS, new ChunkPos(0, 0)));
        } finally {
            TCConfig.SERVER.revival.dimensionNodes.set(false);
        }
    }

    @Test
    void theLevelsChunkSaveCarriesACopyOfItsHeightMaps() {
        List<CompoundTag> written = new ArrayList<>(), saved = new ArrayList<>();
        // What the host writes, and what is saved after the mod's listener.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, ChunkDataEvent.Save.class,
                event -> written.add(event.getData().m_128469_("Heightmaps")));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ChunkDataEvent.Save.class,
                event -> saved.add(event.getData().m_128469_("Heightmaps")));
        // Saving the overworld's chunk source fires a save event for each chunk saved, feeding
        // both lists.
        Main.boot().m_129783_().m_7726_().save();
        assertFalse(saved.isEmpty());
        // Different objects but equal contents: the save carries a copy, not the map the host
        // wrote.
        assertNotSame(written.get(0), saved.get(0));
        assertEquals(written.get(0), saved.get(0));
    }

    @Test
    void aSavedChunkKeepsACopyOfItsHeightMaps() {
        Main.boot();
        CompoundTag heightmaps = new CompoundTag();
        // The one-element array holds 7, the value checked once the live map has changed.
        heightmaps.m_128388_("WORLD_SURFACE", new long[] {7});
        CompoundTag data = new CompoundTag();
        data.m_128365_("Heightmaps", heightmaps);
        // Posts the save event directly with hand-built data, without a real chunk.
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(Main.boot().m_129783_(), data));
        assertNotSame(heightmaps, data.m_128469_("Heightmaps"));
        // Changing the original after the save must leave the saved copy at 7.
        heightmaps.m_128388_("WORLD_SURFACE", new long[] {9});
        assertEquals(7, data.m_128469_("Heightmaps").m_128467_("WORLD_SURFACE")[0], "later changes to the live maps stay out of the save");
    }
}
