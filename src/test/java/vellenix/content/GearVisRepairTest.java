/*
 * Boots the server, gives the player a wand and a damaged pick carrying Repair at rank 2, then
 * ticks the server and checks two things: the pick's damage fell, and the wand's stored terra vis
 * ended below its capacity. A second test checks which items the enchantment accepts at an
 * enchanting table.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;

/** A held pick enchanted with Repair mends as the server ticks, paid from the player's wand. */
class GearVisRepairTest {
    @Test
    void repairMendsHeldGearWithWandVis() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        CastingWandItem item = TCItems.CASTING_WAND.get();
        // The assertion below counts only if terra is drawn from this wand, so it is the only wand
        // the player holds.
        ItemStack wand = item.create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        ItemStack pick = new ItemStack(TCItems.voidTool(VoidEquipment.Tool.PICKAXE));
        pick.m_41663_(TCEnchantments.REPAIR.get(), 2);
        // The pick starts at damage 20, and forty ticks are run below. The assertion then allows
        // at most 20 - 2 - 2 = 16.
        pick.m_41721_(20);
        // The wand goes in inventory slot 8 because the main hand holds the pick. The finally
        // block empties both, so later tests on the same booted server start without them.
        player.m_150109_().f_35974_.set(8, wand);
        player.m_21008_(InteractionHand.MAIN_HAND, pick);
        try {
            for (int tick = 0; tick < 40; tick++) server.tick();
            // Void repair mends its point a second as well; Repair takes two more each time.
            assertTrue(pick.m_41773_() <= 20 - 2 - 2, "mended by its rank");
            assertTrue(WandVis.stored(wand.m_41783_(), TCAspects.catalog().require("terra")) < item.capacity(wand),
                "paid in the vis of the primals the pick is made of");
        } finally {
            player.m_150109_().f_35974_.set(8, ItemStack.f_41583_);
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }

    @Test
    void repairGoesOnTaggedGearOnly() {
        Main.boot();
        assertTrue(TCEnchantments.REPAIR.get().canApplyAtEnchantingTable(new ItemStack(TCItems.THAUMIUM_SWORD.get())));
        assertTrue(!TCEnchantments.REPAIR.get().canApplyAtEnchantingTable(new ItemStack(Items.f_42383_)), "an iron sword is not repairable gear");
    }
}
