/*
 * Game test for scald damage dealt to an entity colliding with a crucible and for the flux debt
 * queued when a crucible is emptied or removed. It swaps the level's stored thaumcraft_flux_spills
 * data for a fresh FluxSpills so debt counts from zero. It then seeds two enclosed crucibles from
 * NBT and drives the collision callback with a cow at chosen tick counts. debt reads the queued
 * total back by serializing that FluxSpills. The finally block puts the original spills data back
 * and clears the enclosure.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class CrucibleInteractionServerTests {
    @GameTest(template = "wand_test_empty")
    public static void crucibleScaldAndRemovalPreserveLegacyBoundaries(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos first = helper.m_177449_(new BlockPos(2, 2, 2));
        BlockPos second = first.m_122030_(2);
        CrucibleBlock crucible = (CrucibleBlock) TCArcane.CRUCIBLE.get();
        BlockState state = crucible.m_49966_();
        DimensionDataStorage storage = level.m_8895_();
        String name = "thaumcraft_flux_spills";
        // Fetches or creates the stored spills first so they can be restored in the finally block
        // after the fresh instance replaces them.
        FluxSpills original = storage.m_164861_(FluxSpills::load, FluxSpills::new, name);
        FluxSpills pending = new FluxSpills();
        storage.m_164855_(name, pending);
        Cow cow = EntityType.f_20557_.m_20615_(level);
        helper.m_246336_(cow != null, "Cow fixture created");

        try {
            // Enclose both crucibles in solid blocks.
            for (BlockPos pos : BlockPos.m_121940_(
                    first.m_7918_(-1, -1, -1), second.m_7918_(1, 1, 1))) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
            }

            level.m_7731_(first, state, 2);
            level.m_7731_(second, state, 2);
            CrucibleBlockEntity firstTile =
                    (CrucibleBlockEntity) level.m_7702_(first);
            CrucibleBlockEntity secondTile =
                    (CrucibleBlockEntity) level.m_7702_(second);
            // Heat 151 with water 1 is the smallest seed that scalds, per the later sweep.
            seed(firstTile, 151, 1, 0);
            seed(secondTile, 151, 1, 0);

            // Tick count 10 is expected to land on a scald period and cost exactly 1 health.
            cow.f_19797_ = 10;
            float health = cow.m_21223_();
            crucible.m_7892_(state, level, first, cow);
            helper.m_246336_(cow.m_21223_() == health - 1.0F,
                    "Entity tick ten applies one point of scald damage");
            // f_19802_ is zeroed before each measured hit, and health is re-read as the new
            // baseline.
            cow.f_19802_ = 0;
            health = cow.m_21223_();
            // Tick counts 11 through 19 must deal no damage, so only every tenth callback scalds.
            for (int tickCount = 11; tickCount < 20; tickCount++) {
                cow.f_19797_ = tickCount;
                crucible.m_7892_(state, level, first, cow);
            }
            helper.m_246336_(cow.m_21223_() == health, "Ticks between scald periods do not damage");

            cow.f_19797_ = 20;
            // Tick 20 on the second crucible scalds again. The cadence therefore follows the
            // entity's own tick count rather than any per-crucible state.
            crucible.m_7892_(state, level, second, cow);
            helper.m_246336_(cow.m_21223_() == health - 1.0F,
                    "Moving to another crucible uses the entity's tick cadence");

            // Four cases, of which only heat 151 with water 1 must deal 1 damage; heat 150 or
            // water 0 deal none.
            for (int heat : new int[]{150, 151}) {
                for (int water : new int[]{0, 1}) {
                    seed(firstTile, heat, water, 0);
                    cow.f_19802_ = 0;
                    health = cow.m_21223_();
                    cow.f_19797_ = 30;
                    crucible.m_7892_(state, level, first, cow);
                    helper.m_246336_(cow.m_21223_() == health - (heat == 151 && water == 1 ? 1 : 0),
                            "Scald requires heat above 150 and positive water");
                }
            }

            // With aer 2001, the message says the odd total floors to 1000 attempts and 256 are
            // spent immediately, leaving 1000 - 256 = 744 queued.
            seed(firstTile, 200, 1000, 2_001);
            firstTile.empty();
            helper.m_246336_(firstTile.contents().water() == 0
                            && firstTile.contents().aspects().isEmpty(),
                    "Explicit empty clears water and all aspects");
            helper.m_246336_(debt(pending) == 744L,
                    "Odd total floors to 1000 attempts, 256 immediate");
            // A second empty must add nothing, because the first empty already cleared the
            // aspects.
            firstTile.empty();
            helper.m_246336_(debt(pending) == 744L,
                    "Repeated empty cannot replay spills");

            // Reseeds the same aer and replaces the block. The block entity must be gone and the
            // queue must hold 744 + 744 = 1488, so the removal emptied the crucible exactly once.
            seed(firstTile, 200, 1, 2_001);
            level.m_7731_(first, Blocks.f_50069_.m_49966_(), 3);
            helper.m_246336_(level.m_7702_(first) == null
                            && debt(pending) == 1488L,
                    "Actual block replacement empties once and retains queued debt after BE removal");
        } finally {
            // Runs even when a check fails. It discards the cow and restores the original spills
            // data before clearing both crucible positions and the enclosure.
            cow.m_146870_();
            storage.m_164855_(name, original);
            level.m_46747_(first);
            level.m_46747_(second);
            for (BlockPos pos : BlockPos.m_121940_(
                    first.m_7918_(-1, -1, -1), second.m_7918_(1, 1, 1))) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            }
        }
        VelleNix.LOGGER.info("PASS crucibleScaldAndRemovalPreserveLegacyBoundaries: "
                + "shared ten-callback scald, heat/water, odd empty, replay and actual removal debt");
        helper.m_177412_();
    }

    /**
     * Serializes the spills into a new tag and sums the long Attempts of each compound entry (NBT
     * type 10) in the Pending list. An empty or absent list yields 0.
     */
    private static long debt(FluxSpills pending) {
        long total = 0L;
        for (Tag item : pending.m_7176_(new CompoundTag()).m_128437_("Pending", 10)) {
            total += ((CompoundTag) item).m_128454_("Attempts");
        }
        return total;
    }

    /**
     * Loads heat, water and an optional aer amount into the crucible through its NBT load method.
     * aer is added only when positive, so 0 writes an empty aspect set, which replaces any aspects
     * left from an earlier seed.
     */
    private static void seed(CrucibleBlockEntity crucible, int heat, int water, int aerAmount) {
        CompoundTag tag = new CompoundTag();
        tag.m_128376_("Heat", (short) heat);
        tag.m_128359_("FluidName", "water");
        tag.m_128405_("Amount", water);
        AspectAmounts aspects = new AspectAmounts();
        if (aerAmount > 0) {
            aspects.add(TCAspects.catalog().require("aer"), aerAmount);
        }
        AspectNbt.write(tag, aspects);
        crucible.m_142466_(tag);
    }
}
