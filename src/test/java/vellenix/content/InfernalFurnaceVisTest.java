package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

/** The infernal furnace's core: the fire vis it draws, and what it smelts. */
class InfernalFurnaceVisTest {
    @Test
    void itemsThrownIntoTheFurnaceSmeltAndIronOreGivesItsNuggetBonus() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        BlockPos core = new BlockPos(-9200, 90, 4200);
        // A floor the smelted items fall onto in front of the outlet.
        for (BlockPos pos : BlockPos.m_121940_(core.m_7918_(-2, -1, -2), core.m_7918_(2, -1, 2))) level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(core, TCArcane.INFERNAL_FURNACE.get().m_49966_(), 3);
        Direction outlet = ((InfernalFurnaceBlockEntity) level.m_7702_(core)).outlet();
        // Three bellows roll the bonus three times a smelt, and cut each smelt to 80 ticks.
        for (Direction side : Direction.Plane.HORIZONTAL)
            if (side != outlet) level.m_7731_(core.m_5484_(side, 2), TCArcane.BELLOWS.get().m_49966_().m_61124_(BellowsBlock.FACING, side.m_122424_()), 3);
        level.m_7967_(new ItemEntity(level, core.m_123341_() + 0.5, core.m_123342_() + 1.2, core.m_123343_() + 0.5, new ItemStack(Items.f_41834_, 10)));
        AABB around = new AABB(core).m_82400_(3);
        for (int tick = 0; tick < 900; tick++) server.tick();
        int ingots = 0, nuggets = 0;
        for (ItemEntity item : level.m_45976_(ItemEntity.class, around)) {
            if (item.m_32055_().m_150930_(Items.f_42416_)) ingots += item.m_32055_().m_41613_();
            if (item.m_32055_().m_150930_(Items.f_42749_)) nuggets += item.m_32055_().m_41613_();
            item.m_146870_();
        }
        assertEquals(10, ingots);
        // A bonus roll comes up once in four, so thirty rolls all but surely give some nuggets.
        assertTrue(nuggets > 0);
        for (BlockPos pos : BlockPos.m_121940_(core.m_7918_(-2, -1, -2), core.m_7918_(2, 0, 2))) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }


    @Test
    void furnaceCoreDrawsFireVisFromAnEnergizedNodeInReach() {
        ServerLevel level = Main.boot().m_129783_();
        BlockPos core = new BlockPos(3300, 64, 3300), node = core.m_7918_(0, VisNetwork.RANGE, 0);
        level.m_7731_(core, TCArcane.INFERNAL_FURNACE.get().m_49966_(), 3);
        InfernalFurnaceBlockEntity furnace = (InfernalFurnaceBlockEntity) level.m_7702_(core);
        assertEquals(0, furnace.drainFireVis(5));

        level.m_7731_(node, TCArcane.ENERGIZED_NODE.get().m_49966_(), 3);
        EnergizedNodeBlockEntity energized = (EnergizedNodeBlockEntity) level.m_7702_(node);
        // An aura of 16 ignis gives 4 vis a tick.
        energized.configure(new AspectAmounts().add(TCAspects.catalog().require("ignis"), 16), AuraNodeType.NORMAL, null, "test");
        energized.tick();
        assertEquals(4, furnace.drainFireVis(5));
        assertEquals(0, furnace.drainFireVis(5));
    }
}
