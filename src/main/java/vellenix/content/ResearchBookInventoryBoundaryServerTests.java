/*
 * Game test for the edge cases of `ResearchBookInventory.requestNote` when taking from and giving
 * to the inventory. One knowledge object marks THAUMIUM and all its parents as known, so every
 * request passes the eligibility checks. The test first runs the request for each pairing of
 * survival or creative with one or two papers in an otherwise full inventory. It checks what was
 * used up and where the note ended up. Then it checks that ink or paper in the offhand slot, and
 * paper in the last main slot, are found.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.TCAspects;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchCatalogs;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class ResearchBookInventoryBoundaryServerTests {
    @GameTest(template = "wand_test_empty")
    public static void researchNoteInventoryBoundariesPreserveLegacyCosts(GameTestHelper test) {
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        AABB box = new AABB(pos).m_82400_(3.0D);
        var knowledge = new PlayerKnowledge(TCAspects.catalog());
        var definition = ResearchCatalogs.catalog().require("THAUMIUM");
        // The prefixed key plus every parent and hidden parent are remembered, so the research is
        // visible and its prerequisites are met. A request then reaches the inventory checks.
        knowledge.rememberResearch("@THAUMIUM");
        for (String parent : definition.parents()) knowledge.rememberResearch(parent);
        for (String parent : definition.hiddenParents()) knowledge.rememberResearch(parent);

        // Four runs, each with a new player: survival and creative, each with one and two papers.
        for (boolean creative : new boolean[]{false, true}) for (int papers : new int[]{1, 2}) {
            var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "BookBoundary"));
            player.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
            player.m_143403_(creative ? GameType.CREATIVE : GameType.SURVIVAL);
            // All 36 main slots are filled with full stacks, then slots 7 and 35 are overwritten.
            // The note can only fit if the paper slot empties.
            for (int slot = 0; slot < 36; slot++) player.m_150109_().m_6836_(slot, new ItemStack(Items.f_42594_, 64));
            ItemStack ink = new ItemStack(TCItems.SCRIBING_TOOLS.get());
            // Starting damage 9 lets the check below tell ink use (10) from none (9).
            ink.m_41721_(9);
            player.m_150109_().m_6836_(7, ink);
            player.m_150109_().m_6836_(35, new ItemStack(Items.f_42516_, papers));

            // Item entities already inside the box are recorded by UUID, so only drops from this
            // request are counted.
            var before = new HashSet<UUID>(test.m_177100_().m_45976_(ItemEntity.class, box).stream()
                    .map(entity -> entity.m_20148_()).toList());
            var result = ResearchBookInventory.requestNote(player, knowledge, "THAUMIUM", 0);
            var drops = test.m_177100_().m_6443_(ItemEntity.class, box,
                    entity -> !before.contains(entity.m_20148_()));
            try {
                test.m_246336_(result.status() == ResearchBookInventory.Status.CREATED,
                        "Inventory boundary creates note");
                // In survival one paper and one point of ink are used; in creative both stay the
                // same.
                test.m_246336_(player.m_150109_().m_18947_(Items.f_42516_) == papers - (creative ? 0 : 1)
                        && ink.m_41773_() == (creative ? 9 : 10), "Creative preserves both paper and ink");
                // Only one survival paper empties its slot, so the note goes into the inventory.
                // In the other three cases the inventory stays full and the note must be dropped.
                if (papers == 1 && !creative) {
                    test.m_246336_(drops.isEmpty() && player.m_150109_().m_18947_(TCItems.RESEARCH_NOTES.get()) == 1,
                            "Last paper frees the output slot");
                } else {
                    // The dropped stack must match the returned note exactly, showing the drop is
                    // the same note given to the caller.
                    test.m_246336_(drops.size() == 1 && ItemStack.m_41728_(drops.get(0).m_32055_(),
                                    result.note().orElseThrow())
                            && player.m_150109_().m_18947_(TCItems.RESEARCH_NOTES.get()) == 0,
                            "Full inventory drops the exact note in both game modes");
                }
            } finally {
                // Drops are removed even when a check fails, so they do not stay in the test area.
                drops.forEach(Entity::m_146870_);
            }
        }

        var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "BookSlots"));
        ItemStack offhandInk = new ItemStack(TCItems.SCRIBING_TOOLS.get());
        // A new ink stack in the offhand with paper in the first main slot; its damage going to 1
        // shows the offhand ink was the one used.
        player.m_150109_().f_35976_.set(0, offhandInk);
        player.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42516_, 2));
        test.m_246336_(ResearchBookInventory.requestNote(player, knowledge, "THAUMIUM", 0).status()
                        == ResearchBookInventory.Status.CREATED && offhandInk.m_41773_() == 1,
                "Offhand ink is usable");
        // Clearing the inventory also removes the note just made; otherwise the next request would
        // return EXISTING instead of CREATED.
        player.m_150109_().m_6211_();
        player.m_150109_().f_35976_.set(0, new ItemStack(Items.f_42516_, 2));
        player.m_150109_().f_35974_.set(0, offhandInk);
        // The same ink stack, now damaged once, moves to the main inventory. The offhand paper
        // dropping from 2 to 1 shows it was the paper used.
        test.m_246336_(ResearchBookInventory.requestNote(player, knowledge, "THAUMIUM", 0).status()
                        == ResearchBookInventory.Status.CREATED && player.m_21206_().m_41613_() == 1,
                "Offhand paper is usable");
        player.m_150109_().m_6211_();
        player.m_150109_().f_35974_.set(0, offhandInk);
        // Paper only in main slot 35 checks that the search reaches the end of the main inventory.
        player.m_150109_().f_35974_.set(35, new ItemStack(Items.f_42516_, 2));
        test.m_246336_(ResearchBookInventory.requestNote(player, knowledge, "THAUMIUM", 0).status()
                        == ResearchBookInventory.Status.CREATED, "Last main inventory slot eligible");
        VelleNix.LOGGER.info(
                "PASS researchNoteInventoryBoundariesPreserveLegacyCosts: full inventory, last paper, creative, offhand and last main slot");
        test.m_177412_();
    }
}
