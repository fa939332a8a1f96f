/*
 * Verifies that every listed block id in the thaumcraft namespace is registered and that
 * ArcaneEarListening.tone matches the instrument of each of its states. It also checks that a note
 * played over each block reaches an arcane ear. A source block is placed once; then, for each id,
 * the block goes under both the source and the ear, the ear is rebuilt and registered, and a
 * NoteBlockEvent.Play is posted on the Forge bus. The event's instrument must come back unchanged
 * and the ear must report ten signal ticks. A finally block clears all four positions even when an
 * assertion throws.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.NoteBlockEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class NoteMaterialServerTests {
    @GameTest(template = "wand_test_empty")
    public static void legacySupportMaterialsDriveNotesAndArcaneEars(final GameTestHelper helper) {
        var level = helper.m_177100_();
        var earPos = helper.m_177449_(new BlockPos(2, 2, 2));
        // The note source sits four blocks east of the ear.
        var sourcePos = earPos.m_122030_(4);
        String[][] groups = {
        {"arcane_stone","arcane_stone_bricks","arcane_stone_slab","arcane_stone_stairs",
         "thaumium_block","warded_glass","amber_block","tallow_block","golem_fetter",
         "obsidian_totem","obsidian_node_totem","cinnabar_ore","amber_ore",
         "air_infused_stone","earth_infused_stone","water_infused_stone","fire_infused_stone","order_infused_stone","entropy_infused_stone",
         "alchemy_furnace","infernal_furnace","arcane_pedestal","infusion_matrix","infusion_pillar","infusion_pillar_top",
         "node_stabilizer","advanced_node_stabilizer","node_converter","focal_manipulator","wand_pedestal","wand_pedestal_focus",
         "arcane_spa","flux_scrubber","travel_paving_stone","warding_paving_stone","warded","portable_hole","obsidian_tile",
         "eldritch_stone","eldritch_rock","eldritch_crust","eldritch_stone_nonspawning","eldritch_pedestal_stone",
         "eldritch_stairs","eldritch_slab","eldritch_void","eldritch_altar","eldritch_obelisk","eldritch_obelisk_segment",
         "eldritch_cap","eldritch_lock","eldritch_carved_stone","eldritch_glowing_stone","eldritch_glyphed_stone",
         "eldritch_rune_trap","eldritch_crab_spawner","eldritch_door_frame"},
        {"node_jar","essentia_jar","void_jar","brain_jar","item_mirror","essentia_mirror","eldritch_crystal"},
        {"table","arcane_workbench","deconstruction_table","hungry_chest","bellows","arcane_ear","levitator","arcane_bore",
         "arcane_bore_base","arcane_pressure_plate","greatwood_log","silverwood_log","silverwood_node_log",
         "greatwood_planks","silverwood_planks","greatwood_slab","silverwood_slab","greatwood_stairs","silverwood_stairs",
         "loot_crate_0","loot_crate_1","loot_crate_2"},
        {"crucible","alembic","alchemical_construct","advanced_alchemical_construct","advanced_alchemy_furnace",
         "essentia_reservoir","essentia_tube","arcane_door","loot_urn_0","loot_urn_1","loot_urn_2","flesh_block"}};
        // These are the only positions the test writes to, gathered here so the finally block can
        // clear each one.
        var positions = new BlockPos[]{earPos, sourcePos, earPos.m_7495_(), sourcePos.m_7495_()};
        int count = 0;
        try {
            level.m_7731_(sourcePos, Blocks.f_50065_.m_49966_(), 18);
            for (int group = 0; group < groups.length; group++) for (String name : groups[group]) {
                var id = ResourceLocation.parse("thaumcraft:" + name);
                // Registration is asserted before the lookup, so a missing id is reported by name.
                helper.m_246336_(ForgeRegistries.BLOCKS.containsKey(id), "Expected legacy support is registered: " + id);
                var support = ForgeRegistries.BLOCKS.getValue(id);
                // Every state in the block's state definition is checked, not only the default, so
                // instruments that depend on properties must match as well.
                for (var state : support.m_49965_().m_61056_()) helper.m_246336_(ArcaneEarListening.tone(state) == ArcaneEarListening.instrument(state.m_280603_()), "Registered native instrument for every state: " + id);
                // The ear and both support spots are cleared first, so each iteration builds the
                // ear and its block entity afresh on the new support instead of reusing the
                // previous one.
                level.m_7731_(earPos, Blocks.f_50016_.m_49966_(), 18);
                level.m_7731_(earPos.m_7495_(), Blocks.f_50016_.m_49966_(), 18);
                level.m_7731_(sourcePos.m_7495_(), Blocks.f_50016_.m_49966_(), 18);
                level.m_7731_(earPos.m_7495_(), support.m_49966_(), 18);
                level.m_7731_(sourcePos.m_7495_(), support.m_49966_(), 18);
                level.m_7731_(earPos, TCArcane.ARCANE_EAR.get().m_49966_(), 18);
                var ear = (ArcaneEarBlockEntity) level.m_7702_(earPos);
                // The tone is refreshed and the ear registered only after the support under it is
                // in place, and before the event is posted.
                ear.updateTone();
                ArcaneEarListening.register(ear);
                // The event carries the support's own instrument, so the check below shows that
                // listeners leave it as it is while the ear still responds.
                var event = new NoteBlockEvent.Play(level, sourcePos, level.m_8055_(sourcePos), 0, support.m_49966_().m_280603_());
                MinecraftForge.EVENT_BUS.post(event);
                helper.m_246336_(event.getInstrument() == support.m_49966_().m_280603_() && ear.signalTicks() == 10, "Note event remains unchanged and its receiver responds: " + id);
                count++;
            }
            // Three vanilla blocks must each resolve to the tone of their own special instrument:
            // BIT, COW_BELL and PLING.
            helper.m_246336_(ArcaneEarListening.tone(Blocks.f_50268_.m_49966_()) == ArcaneEarListening.instrument(NoteBlockInstrument.BIT)
                    && ArcaneEarListening.tone(Blocks.f_50135_.m_49966_()) == ArcaneEarListening.instrument(NoteBlockInstrument.COW_BELL)
                    && ArcaneEarListening.tone(Blocks.f_50141_.m_49966_()) == ArcaneEarListening.instrument(NoteBlockInstrument.PLING),
                    "Modern special instruments are distinguishable");
            VelleNix.LOGGER.info("PASS legacySupportMaterialsDriveNotesAndArcaneEars: {} supports plus crystals", count);
            helper.m_177412_();
        } finally {
            // Runs on failure as well, so no ear or support is left behind in the test structure.
            for (var position : positions) level.m_7731_(position, Blocks.f_50016_.m_49966_(), 18);
        }
    }
}
