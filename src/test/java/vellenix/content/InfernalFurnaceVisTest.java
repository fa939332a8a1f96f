package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

class InfernalFurnaceVisTest {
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
