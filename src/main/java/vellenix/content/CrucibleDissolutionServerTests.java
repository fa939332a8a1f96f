/*
 * Runs one crucible game test that drives item collisions and the fluid capability through a
 * placed crucible and checks the resulting counts and amounts. It first sweeps stack sizes against
 * heat 150/151 and water 0/1. It then throws a stack that has no aspects, and finally exercises
 * fill, drain, simulation and the invalidate/revive lifecycle of the capability. Every case shares
 * one block entity, which reset rewrites from NBT before each case. The finally block resets it
 * again and overwrites the crucible position with the f_50016_ block, even when a check throws.
 */
package vellenix.content;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.item.ItemStackAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class CrucibleDissolutionServerTests {
    /**
     * Uses the template's position (2, 2, 2) and reaches the crucible's block entity through the
     * placed state. The closing helper call only runs after every check and the cleanup have
     * completed.
     */
    @GameTest(template = "wand_test_empty")
    public static void crucibleCollisionAndFluidCapabilityPreserveLegacyBoundaries(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos localPos = new BlockPos(2, 2, 2);
        BlockPos absolutePos = helper.m_177449_(localPos);
        level.m_7731_(absolutePos, TCArcane.CRUCIBLE.get().m_49966_(), 2);
        CrucibleBlockEntity crucible = (CrucibleBlockEntity) level.m_7702_(absolutePos);
        BlockState state = crucible.m_58900_();
        // Resolves the aspects of a single test item, and orElseThrow aborts the test if none
        // resolve. Later expectations multiply these per-item amounts by the number of items
        // consumed.
        AspectAmounts oldMaterial = ItemStackAspects.resolve(new ItemStack(Items.f_42329_)).orElseThrow();
        helper.m_246336_(!oldMaterial.isEmpty(), "Old ordinary material has dissolvable aspects");
        try {
            // Six sizes times two heats times two water levels gives the 24 collision cases named
            // in the log line.
            int[] sizes = {1, 2, 3, 4, 63, 64};
            for (int size : sizes) {
                for (int heat : new int[]{150, 151}) {
                    for (int water : new int[]{0, 1}) {
                        reset(crucible, heat, water);
                        ItemEntity oldItem = new ItemEntity(level, absolutePos.m_123341_() + 0.5D,
                                absolutePos.m_123342_() + 0.5D, absolutePos.m_123343_() + 0.5D,
                                new ItemStack(Items.f_42329_, size));
                        // Calls the block's collision callback directly, so the case does not
                        // depend on entity physics or ticking.
                        state.m_60734_().m_7892_(state, level, absolutePos, oldItem);
                        // Only heat 151 with water 1 dissolves anything. For example, size 63 at
                        // heat 151 with water 1 expects 63 consumed: the count must fall to 0 and
                        // the second predicate must turn true. At heat 150 the count stays 63 and
                        // the predicate stays false.
                        int expectedItems = heat == 151 && water == 1 ? size : 0;
                        helper.m_246336_(oldItem.m_32055_().m_41613_() == size - expectedItems
                                        && oldItem.m_213877_() == (expectedItems == size),
                                "Collision consumes every eligible item exactly once");
                        // Water 1 must still read 1 after dissolving, so dissolution is expected
                        // not to spend water.
                        helper.m_246336_(crucible.contents().water() == water,
                                "Dissolving items does not charge recipe water");
                        // Every aspect must equal its per-item amount times the items consumed; a
                        // per-item 5 with size 64 expects 320. Exact totals depend on reset
                        // leaving no aspects from the previous case.
                        for (Map.Entry<Aspect, Integer> aspect : oldMaterial.view().entrySet()) {
                            helper.m_246336_(crucible.contents().aspects().amount(aspect.getKey())
                                            == aspect.getValue() * expectedItems,
                                    "Whole per-item aspects are conserved");
                        }
                        // Discards the entity so leftover stacks from earlier cases do not pile up
                        // in the level.
                        oldItem.m_146870_();
                    }
                }
            }

            // Heat 151 and a full 1000 water ensure that any rejection here comes from the stack
            // having no aspects, not from a cold or empty crucible.
            reset(crucible, 151, 1_000);
            ItemStack modifiedStack = AspectFreeTestItems.create();
            modifiedStack.m_41764_(5);
            ItemEntity modified = new ItemEntity(level, absolutePos.m_123341_() + 0.5D,
                    absolutePos.m_123342_() + 0.5D, absolutePos.m_123343_() + 0.5D, modifiedStack);
            // orElseGet treats an unresolved stack the same as one that resolves to no aspects.
            helper.m_246336_(ItemStackAspects.resolve(modified.m_32055_()).orElseGet(AspectAmounts::new).isEmpty(),
                    "Runtime fixture has no dissolvable aspects");
            state.m_60734_().m_7892_(state, level, absolutePos, modified);
            // Rejection must leave all 5 items, keep the entity present, set one velocity
            // component to exactly 0.35 and add no aspects.
            helper.m_246336_(modified.m_32055_().m_41613_() == 5 && !modified.m_213877_()
                            && modified.m_20184_().f_82480_ == 0.35D && crucible.contents().aspects().isEmpty(),
                    "Unsupported material is ejected intact");
            modified.m_146870_();

            // Starts the capability checks from an empty, cold tank so fill amounts can be
            // predicted.
            reset(crucible, 0, 0);
            for (Direction side : Direction.values()) {
                helper.m_246336_(crucible.getCapability(ForgeCapabilities.FLUID_HANDLER, side).isPresent(),
                        "Fluid capability exposed on all six faces");
            }
            IFluidHandler fluid = crucible.getCapability(ForgeCapabilities.FLUID_HANDLER)
                    .orElseThrow(() -> new IllegalStateException("Missing capability"));
            // Offering 1000 of the non-water fluid must fill nothing.
            helper.m_246336_(fluid.fill(new FluidStack(Fluids.f_76195_, 1_000), FluidAction.EXECUTE) == 0,
                    "Reject nonwater");
            // Offering 2000 water in simulation reports only the 1000 capacity and leaves water at
            // 0.
            helper.m_246336_(fluid.fill(new FluidStack(Fluids.f_76193_, 2_000), FluidAction.SIMULATE) == 1_000
                            && crucible.contents().water() == 0,
                    "Fill simulation does not mutate");
            helper.m_246336_(fluid.fill(new FluidStack(Fluids.f_76193_, 2_000), FluidAction.EXECUTE) == 1_000,
                    "Capacity caps real fill");
            // Changing the returned stack to 1 must leave the contents at 1000, so getFluidInTank
            // is expected to hand back a stack detached from the contents.
            fluid.getFluidInTank(0).setAmount(1);
            helper.m_246336_(crucible.contents().water() == 1_000, "Returned fluid is detached");
            helper.m_246336_(fluid.drain(600, FluidAction.SIMULATE).getAmount() == 600
                            && crucible.contents().water() == 1_000,
                    "Drain simulation");
            helper.m_246336_(fluid.drain(new FluidStack(Fluids.f_76195_, 100), FluidAction.EXECUTE).isEmpty(),
                    "Wrong fluid drain rejected");
            // The executed drain takes 600 of the 1000, leaving 400 in the shared contents.
            helper.m_246336_(fluid.drain(600, FluidAction.EXECUTE).getAmount() == 600
                            && crucible.contents().water() == 400,
                    "Actual drain shares contents");
            // Captures the handle before invalidation so the check can show that the same
            // LazyOptional turns empty afterwards.
            LazyOptional<IFluidHandler> optional = crucible.getCapability(ForgeCapabilities.FLUID_HANDLER);
            crucible.invalidateCaps();
            helper.m_246336_(!optional.isPresent(), "Old handle invalidated");
            // After revival, a fresh query must see the 400 left by the earlier drain.
            crucible.reviveCaps();
            IFluidHandler revived = crucible.getCapability(ForgeCapabilities.FLUID_HANDLER)
                    .orElseThrow(() -> new IllegalStateException("Missing revived capability"));
            helper.m_246336_(revived.getFluidInTank(0).getAmount() == 400,
                    "Revived capability retains contents");
        } finally {
            reset(crucible, 0, 0);
            level.m_7731_(absolutePos, Blocks.f_50016_.m_49966_(), 2);
        }
        VelleNix.LOGGER.info("PASS crucibleCollisionAndFluidCapabilityPreserveLegacyBoundaries: "
                + "24 collision cases, unsupported ejection and actual fluid capability simulation/lifecycle");
        helper.m_177412_();
    }

    /**
     * Builds a tag with Heat stored as a short, FluidName "water" and Amount, then loads it into
     * the block entity; no aspect key is written. Every heat used here fits in a short.
     */
    private static void reset(CrucibleBlockEntity crucible, int heat, int water) {
        CompoundTag tag = new CompoundTag();
        tag.m_128376_("Heat", (short) heat);
        tag.m_128359_("FluidName", "water");
        tag.m_128405_("Amount", water);
        crucible.m_142466_(tag);
    }
}
