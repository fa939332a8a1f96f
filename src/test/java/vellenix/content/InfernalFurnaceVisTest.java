/*
 * Tests the infernal furnace core's smelting and its supply of fire vis. The first test builds a
 * floor, places the core and reads its outlet. A fake player then sets bellows on the three other
 * horizontal sides, ten items are thrown on top, and after 900 server ticks the ingots and nuggets
 * dropped within three blocks are counted. The second test drains fire vis from the core before
 * and after an energized node is placed straight above it at VisNetwork.RANGE. It checks that one
 * node tick yields exactly 4 and that a second drain gets nothing.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;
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
        // The outlet comes from the placed block entity, so the bellows loop skips whichever side
        // it turns out to be and leaves that side open for output.
        Direction outlet = ((InfernalFurnaceBlockEntity) level.m_7702_(core)).outlet();
        // Three bellows roll the bonus three times a smelt, and cut each smelt to 80 ticks; a player
        // sets each from its item, standing behind it and looking at the furnace.
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "Smelter"));
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (side == outlet) continue;
            // Each bellows goes two blocks out on its side, and the player stands one block
            // further out, behind it.
            BlockPos at = core.m_5484_(side, 2), behind = core.m_5484_(side, 3);
            // The yaw comes from the opposite of side, so the player looks back at the core; the
            // assertion after the use checks that the bellows took that facing.
            player.m_7678_(behind.m_123341_() + 0.5, behind.m_123342_(), behind.m_123343_() + 0.5, side.m_122424_().m_122435_(), 0);
            ItemStack bellows = new ItemStack(TCItems.BELLOWS.get());
            player.m_21008_(InteractionHand.MAIN_HAND, bellows);
            player.f_8941_.m_7179_(player, level, bellows, InteractionHand.MAIN_HAND, new BlockHitResult(at.m_252807_(), Direction.UP, at, false));
            assertEquals(side.m_122424_(), level.m_8055_(at).m_61143_(BellowsBlock.FACING));
        }
        // The stack spawns centred and 1.2 above the core's base, so it falls onto the furnace
        // rather than beside it.
        level.m_7967_(new ItemEntity(level, core.m_123341_() + 0.5, core.m_123342_() + 1.2, core.m_123343_() + 0.5, new ItemStack(Items.f_41834_, 10)));
        AABB around = new AABB(core).m_82400_(3);
        // If the ten items smelt one after another at 80 ticks each, they take 800 ticks, so 900
        // leaves a margin for the items to land and drop out.
        for (int tick = 0; tick < 900; tick++) server.tick();
        int ingots = 0, nuggets = 0;
        for (ItemEntity item : level.m_45976_(ItemEntity.class, around)) {
            if (item.m_32055_().m_150930_(Items.f_42416_)) ingots += item.m_32055_().m_41613_();
            if (item.m_32055_().m_150930_(Items.f_42749_)) nuggets += item.m_32055_().m_41613_();
            // Each counted entity is removed so no dropped items stay in the area.
            item.m_146870_();
        }
        // Ten items in must give ten ingots out, one each; the nuggets are bonus on top.
        assertEquals(10, ingots);
        // A bonus roll comes up once in four, so thirty rolls all but surely give some nuggets.
        assertTrue(nuggets > 0);
        // This clears both the floor layer and the layer above it, where the core and the bellows
        // stand.
        for (BlockPos pos : BlockPos.m_121940_(core.m_7918_(-2, -1, -2), core.m_7918_(2, 0, 2))) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }


    @Test
    void furnaceCoreDrawsFireVisFromAnEnergizedNodeInReach() {
        ServerLevel level = Main.boot().m_129783_();
        // The node is exactly VisNetwork.RANGE blocks straight up, the farthest point the test
        // treats as in reach.
        BlockPos core = new BlockPos(3300, 64, 3300), node = core.m_7918_(0, VisNetwork.RANGE, 0);
        level.m_7731_(core, TCArcane.INFERNAL_FURNACE.get().m_49966_(), 3);
        InfernalFurnaceBlockEntity furnace = (InfernalFurnaceBlockEntity) level.m_7702_(core);
        // With no node placed yet there is no source, so a request for 5 returns 0.
        assertEquals(0, furnace.drainFireVis(5));

        level.m_7731_(node, TCArcane.ENERGIZED_NODE.get().m_49966_(), 3);
        EnergizedNodeBlockEntity energized = (EnergizedNodeBlockEntity) level.m_7702_(node);
        // An aura of 16 ignis gives 4 vis a tick.
        energized.configure(new AspectAmounts().add(TCAspects.catalog().require("ignis"), 16), AuraNodeType.NORMAL, null, "test");
        // A single node tick makes the 4 vis available before the furnace draws.
        energized.tick();
        // Asking for 5 returns only the 4 on hand; the next call gets 0 because the first took
        // everything and no further node tick has run.
        assertEquals(4, furnace.drainFireVis(5));
        assertEquals(0, furnace.drainFireVis(5));
    }
}
