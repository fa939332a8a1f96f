/*
 * Runs two server game tests that place a two-part research table and bind a FakePlayer with a
 * fresh random profile to a ResearchTableMenu. Both tests then drive the real
 * ResearchTableActionPacket handler against that table. Knowledge lives in KnowledgeSavedData
 * keyed by the player's UUID, and the tests read its revision counter before and after a packet to
 * tell whether the handler committed anything. The first test walks one note through placing,
 * erasing, solving and two paid copies, saving and loading the table between steps. The second
 * checks that a wrong menu id, distance, a closed menu or a removed table blocks any commit, then
 * checks what combinations cost.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.network.ResearchTableActionPacket;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchHex;
import vellenix.research.ResearchNote;
import vellenix.research.ResearchNoteNbt;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class ResearchTableIntegrationServerTests {
    @GameTest(template = "wand_test_empty")
    public static void researchTableEditsAndCopiesPreserveInventoryAcrossReload(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos pos = helper.m_177449_(new BlockPos(2, 2, 2));
        // The master half faces east at pos and the extension half faces west at pos.m_122029_().
        // The entity is then read back from pos, so the master must be the part placed there.
        BlockState state = TCTables.TABLE.get().m_49966_()
            .m_61124_(TableBlock.PART, TableBlock.Part.MASTER).m_61124_(TableBlock.FACING, Direction.EAST);
        level.m_7731_(pos, state, 2);
        level.m_7731_(pos.m_122029_(), state.m_61124_(TableBlock.PART, TableBlock.Part.EXTENSION)
            .m_61124_(TableBlock.FACING, Direction.WEST), 2);
        ResearchTableBlockEntity table = (ResearchTableBlockEntity) level.m_7702_(pos);
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "ResearchEdit"));
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // Every aspect pool starts at 100, so a single placement cost shows as 99 afterwards. The
        // tier function returns 0 and the edit returns null.
        var data = KnowledgeSavedData.get(player.f_8924_);
        data.update(player.m_20148_(), tier -> 0, knowledge -> {
            for (Aspect aspect : TCAspects.catalog().all()) {
                knowledge.setPool(aspect, (short) 100);
            }
            return null;
        });
        // Container id 9 must match the first argument of every packet below, since the second
        // test shows that a packet with a mismatched id is ignored.
        ResearchTableMenu menu = new ResearchTableMenu(9, player.m_150109_(), table);
        player.f_36096_ = menu;

        // LinkedHashMap keeps the four hexes in insertion order. Terra and ordo flank the blank
        // centre at (0, 0), and (0, 1) is the blank spot used for the trial placement.
        var grid = new LinkedHashMap<ResearchHex, ResearchNote.Cell>();
        grid.put(new ResearchHex(-1, 0), new ResearchNote.Cell(1, "terra"));
        grid.put(new ResearchHex(1, 0), new ResearchNote.Cell(1, "ordo"));
        grid.put(new ResearchHex(0, 0), ResearchNote.Cell.blank());
        grid.put(new ResearchHex(0, 1), ResearchNote.Cell.blank());
        ItemStack note = ResearchNotesItem.create(new ResearchNote("THAUMIUM", 123, false, 0, grid));
        // An unrelated tag key is added so the completion step can check that it survives the
        // conversion to a discovery.
        note.m_41784_().m_128359_("audit_custom", "retained");
        ItemStack ink = new ItemStack(TCItems.SCRIBING_TOOLS.get());
        // Damage is set three below the m_41776_ value, which gives the three ink uses that the
        // checks then count down as 2, 1 and 0.
        ink.m_41721_(ink.m_41776_() - 3);
        table.items.setStackInSlot(0, ink);
        table.items.setStackInSlot(1, note);

        // Places aer at hex (0, 1) for one ink and one aer point, so 3 ink becomes 2 and the pool
        // of 100 becomes 99.
        new ResearchTableActionPacket(9, ResearchTableBlockEntity.Action.PLACE, 0, 1, "aer", "").handle(player);
        helper.m_246336_(ScribingToolsItem.ink(table.items.getStackInSlot(0)) == 2
            && data.snapshot(player.m_20148_()).orElseThrow().pool(TCAspects.catalog().require("aer")) == 99,
            "Placement spends one ink and point");
        // Erasing the same hex still costs ink but gives no point back, so aer stays at 99.
        new ResearchTableActionPacket(9, ResearchTableBlockEntity.Action.ERASE, 0, 1, "", "").handle(player);
        helper.m_246336_(ScribingToolsItem.ink(table.items.getStackInSlot(0)) == 1
            && data.snapshot(player.m_20148_()).orElseThrow().pool(TCAspects.catalog().require("aer")) == 99,
            "Erase spends ink with no unresearched refund");

        // Saves the table, empties both slots, then loads the saved tag. The check only passes if
        // loading restores the slots, rather than passing because the old contents lingered.
        CompoundTag saved = table.m_187482_();
        table.items.setStackInSlot(0, ItemStack.f_41583_);
        table.items.setStackInSlot(1, ItemStack.f_41583_);
        table.m_142466_(saved);
        helper.m_246336_(table.m_187482_().equals(saved), "Partially edited note and ink restore exactly");

        // Spends the last ink on vitreus at the centre hex. The note must then read back as
        // complete and the stack must now be the discovery item.
        new ResearchTableActionPacket(9, ResearchTableBlockEntity.Action.PLACE, 0, 0, "vitreus", "").handle(player);
        ResearchNote completed = ResearchNoteNbt.read(table.items.getStackInSlot(1).m_41783_(),
            TCAspects.catalog()).note().orElseThrow();
        helper.m_246336_(completed.complete() && table.items.getStackInSlot(1).m_150930_(TCItems.DISCOVERY.get())
            && ScribingToolsItem.ink(table.items.getStackInSlot(0)) == 0,
            "Last ink solves and converts note to discovery");
        helper.m_246336_(table.items.getStackInSlot(1).m_41783_()
            .m_128461_("audit_custom").equals("retained"), "Completion preserves unrelated NBT");

        // Two of each copy material go into the player's first two slots, which is enough for
        // exactly two copies.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_, 2));
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42532_, 2));
        ResearchTableActionPacket duplicate = new ResearchTableActionPacket(
            9, ResearchTableBlockEntity.Action.DUPLICATE, 0, 0, "", "");
        // RESEARCHDUPE is not yet known, so the revision and the first material count must both
        // stay unchanged.
        long before = data.revision(player.m_20148_());
        duplicate.handle(player);
        helper.m_246336_(data.revision(player.m_20148_()) == before
            && player.m_150109_().m_18947_(Items.f_42516_) == 2, "Copy requires RESEARCHDUPE");
        data.update(player.m_20148_(), tier -> 0, knowledge -> {
            knowledge.rememberResearch("RESEARCHDUPE"); return null;
        });
        Map<String, Integer> costs = ResearchCatalogs.catalog()
            .require("THAUMIUM").aspects();
        // For copy 0 the checks expect copies 1, stack size 2 and one of each material left. For
        // copy 1 they expect copies 2, size 3 and none left.
        for (int copy = 0; copy < 2; copy++) {
            var old = data.snapshot(player.m_20148_()).orElseThrow();
            duplicate.handle(player);
            ResearchNote current = ResearchNoteNbt.read(table.items.getStackInSlot(1).m_41783_(),
                TCAspects.catalog()).note().orElseThrow();
            helper.m_246336_(current.copies() == copy + 1
                && table.items.getStackInSlot(1).m_41613_() == copy + 2
                && player.m_150109_().m_18947_(Items.f_42516_) == 1 - copy
                && player.m_150109_().m_18947_(Items.f_42532_) == 1 - copy,
                "Each copy enlarges shared stack and pays paper/ink sac");
            // The fee per aspect is the THAUMIUM cost plus the copy index. With a base cost of 2,
            // the first copy takes 2 and the second takes 3.
            for (var cost : costs.entrySet()) {
                Aspect aspect = TCAspects.catalog().require(cost.getKey());
                helper.m_246336_(old.pool(aspect) - data.snapshot(player.m_20148_()).orElseThrow().pool(aspect)
                    == cost.getValue() + copy, "Copies add current copy count to every aspect fee");
            }
            saved = table.m_187482_();
            table.m_142466_(saved);
            helper.m_246336_(table.m_187482_().equals(saved), "Copied discovery stack persists");
        }

        // A third copy with no materials left must change neither the revision nor the saved table
        // tag.
        before = data.revision(player.m_20148_());
        saved = table.m_187482_();
        duplicate.handle(player);
        helper.m_246336_(data.revision(player.m_20148_()) == before && saved.equals(table.m_187482_()),
            "Missing copy materials leave knowledge and inventory untouched");
        // Setting the menu field back to f_36095_ unbinds the test menu before the test ends.
        player.f_36096_ = player.f_36095_;
        VelleNix.LOGGER.info("PASS researchTableEditsAndCopiesPreserveInventoryAcrossReload: place, erase, solve, two copies, costs and note reload");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void researchTablePacketBindingAndCombinationCommitActualKnowledge(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos pos = helper.m_177449_(new BlockPos(2, 2, 2));
        BlockState master = TCTables.TABLE.get().m_49966_()
            .m_61124_(TableBlock.PART, TableBlock.Part.MASTER)
            .m_61124_(TableBlock.FACING, Direction.EAST);
        level.m_7731_(pos, master, 2);
        level.m_7731_(pos.m_122029_(), master.m_61124_(TableBlock.PART, TableBlock.Part.EXTENSION)
            .m_61124_(TableBlock.FACING, Direction.WEST), 2);
        ResearchTableBlockEntity table = (ResearchTableBlockEntity) level.m_7702_(pos);
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "ResearchTableTest"));
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        var data = KnowledgeSavedData.get(player.f_8924_);
        // Pools start at aer 5, ignis 5 and lux 0, so one combination shows up as 4, 4 and 1.
        Aspect air = TCAspects.catalog().require("aer");
        Aspect fire = TCAspects.catalog().require("ignis");
        Aspect lux = TCAspects.catalog().require("lux");
        data.update(player.m_20148_(), tier -> 0, knowledge -> {
            knowledge.setPool(air, (short) 5); knowledge.setPool(fire, (short) 5);
            knowledge.setPool(lux, (short) 0); return null;
        });
        ResearchTableMenu menu = new ResearchTableMenu(7, player.m_150109_(), table);
        player.f_36096_ = menu;
        // This packet is reused throughout and carries id 7, matching the menu.
        ResearchTableActionPacket combine = new ResearchTableActionPacket(
            7, ResearchTableBlockEntity.Action.COMBINE, 0, 0, "aer", "ignis");

        // The three rejections are tried in turn, each one restoring the previous condition: id 8
        // against menu 7, then the player moved 20 blocks along x, then the menu field reset to
        // f_36095_. The revision must stay the same after each.
        long revision = data.revision(player.m_20148_());
        new ResearchTableActionPacket(8, ResearchTableBlockEntity.Action.COMBINE, 0, 0,
            "aer", "ignis").handle(player);
        helper.m_246336_(data.revision(player.m_20148_()) == revision, "Wrong container ID does not commit");
        player.m_6034_(pos.m_123341_() + 20, pos.m_123342_(), pos.m_123343_());
        combine.handle(player);
        helper.m_246336_(data.revision(player.m_20148_()) == revision, "Out of range action does not commit");
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        player.f_36096_ = player.f_36095_;
        combine.handle(player);
        helper.m_246336_(data.revision(player.m_20148_()) == revision, "Closed menu does not commit");

        // With the menu rebound and the player back beside the table, one combine must spend one
        // aer and one ignis, give one lux, and raise the revision by exactly one.
        player.f_36096_ = menu;
        combine.handle(player);
        var knowledge = data.snapshot(player.m_20148_()).orElseThrow();
        helper.m_246336_(knowledge.pool(air) == 4 && knowledge.pool(fire) == 4
            && knowledge.pool(lux) == 1 && data.revision(player.m_20148_()) == revision + 1L,
            "Actual handler commits component costs and known compound reward once");
        // Neither table slot was ever filled, so both staying empty shows that combining needs no
        // ink or note.
        helper.m_246336_(table.items.getStackInSlot(0).m_41619_()
            && table.items.getStackInSlot(1).m_41619_(),
            "Combination needs neither ink nor note");

        // Combining aer with itself still costs two points when both are available, so 4 drops to
        // 2.
        new ResearchTableActionPacket(7, ResearchTableBlockEntity.Action.COMBINE, 0, 0,
            "aer", "aer").handle(player);
        helper.m_246336_(data.snapshot(player.m_20148_()).orElseThrow().pool(air) == 2,
            "Invalid identical combination consumes both points when available");
        // With only 1 aer, the same pair must leave that single point in place rather than spend
        // it.
        data.update(player.m_20148_(), tier -> 0, knowledge2 -> { knowledge2.setPool(air, (short) 1); return null; });
        new ResearchTableActionPacket(7, ResearchTableBlockEntity.Action.COMBINE, 0, 0,
            "aer", "aer").handle(player);
        helper.m_246336_(data.snapshot(player.m_20148_()).orElseThrow().pool(air) == 1,
            "Insufficient identical operands leave the remaining point untouched");

        CompoundTag saved = table.m_187482_();
        // A fresh block entity with the same pos and state loads the saved tag and must save an
        // equal one.
        ResearchTableBlockEntity loaded = new ResearchTableBlockEntity(pos, master);
        loaded.m_142466_(saved);
        helper.m_246336_(loaded.m_187482_().equals(saved), "Actual table inventory/bonus payload roundtrips");

        // Aer is refilled to 5, so the only reason left for a missing commit is the removal at pos
        // by level.m_46747_.
        data.update(player.m_20148_(), tier -> 0, knowledge2 -> { knowledge2.setPool(air, (short) 5); return null; });
        long before = data.revision(player.m_20148_());
        level.m_46747_(pos);
        combine.handle(player);
        helper.m_246336_(data.revision(player.m_20148_()) == before, "Stale BE identity cannot act after removal");
        player.f_36096_ = player.f_36095_;
        VelleNix.LOGGER.info("PASS researchTablePacketBindingAndCombinationCommitActualKnowledge: menu ID, range, closed/stale binding, actual combination and save/load");
        helper.m_177412_();
    }

}
