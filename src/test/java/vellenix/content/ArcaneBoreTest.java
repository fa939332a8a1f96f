/*
 * Builds an arcane bore facing north on a base facing south, feeds it perditio from an alembic
 * beside the base, and ticks the level until the stone ahead is gone. It then checks the perditio
 * spent, the pick's wear and where the mined stone landed. Finally it sets the pick one point
 * short of its limit and checks that nothing more is spent or worn.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;

class ArcaneBoreTest {
    @Test
    void boreBreaksTheBlockAheadForOneEntropyAndHandsItOutOfItsBase() {
        ServerLevel level = Main.boot().m_129783_();
        // The bore sits on top of the base, and the rock is the block north of the bore, the way
        // the bore faces.
        BlockPos base = new BlockPos(3000, 64, 3000), bore = base.m_7494_(), rock = bore.m_121945_(Direction.NORTH);
        level.m_7731_(base, TCArcane.ARCANE_BORE_BASE.get().m_49966_().m_61124_(ArcaneBoreBaseBlock.FACING, Direction.SOUTH), 3);
        level.m_7731_(bore, TCArcane.ARCANE_BORE.get().m_49966_().m_61124_(ArcaneBoreBlock.FACING, Direction.NORTH), 3);
        level.m_7731_(base.m_122029_(), TCArcane.ALEMBIC.get().m_49966_(), 3);
        AlembicBlockEntity alembic = (AlembicBlockEntity) level.m_7702_(base.m_122029_());
        // Four perditio go in, and one break must spend exactly one, leaving three.
        alembic.addToContainer(TCAspects.catalog().require("perditio"), 4);
        level.m_7731_(rock, Blocks.f_50069_.m_49966_(), 3);
        ArcaneBoreBlockEntity entity = (ArcaneBoreBlockEntity) level.m_7702_(bore);
        entity.m_6836_(0, new ItemStack(TCItems.EXCAVATION_FOCUS.get()));
        entity.m_6836_(1, new ItemStack(Items.f_42385_));
        // Up to 40 ticks, stopping early once the rock is gone.
        for (int i = 0; i < 40 && !level.m_8055_(rock).m_60795_(); i++) level.tick();

        assertTrue(level.m_8055_(rock).m_60795_());
        assertEquals(3, alembic.amount());
        assertEquals(1, entity.pick().m_41773_());
        // No container on the output side, so the stone lands in front of the base.
        assertTrue(level.m_45976_(ItemEntity.class, new AABB(base.m_121945_(Direction.SOUTH)).m_82400_(1.0))
                .stream().anyMatch(item -> item.m_32055_().m_150930_(Items.f_41905_)));

        // A pick one point from breaking is kept: with rock all about, the bore digs no more.
        for (BlockPos pos : BlockPos.m_121940_(rock.m_7918_(-2, -2, 0), rock.m_7918_(2, 2, -2))) level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // The pick's damage is set to one below its limit, so it is one point from breaking.
        entity.pick().m_41721_(entity.pick().m_41776_() - 1);
        // This run ticks a full 40 with no early exit; the alembic must still hold three and the
        // pick's damage must stay one below its limit.
        for (int i = 0; i < 40; i++) level.tick();
        assertEquals(3, alembic.amount());
        assertEquals(entity.pick().m_41776_() - 1, entity.pick().m_41773_());
    }
}
