/*
 * Drives the arcane workbench on a booted server with its first player. A wand used on a plain
 * block forms the table, whose menu crafts a researched frost focus and assembles a wand, paying
 * vis from the wand in its wand slot. A charger set above the table refills that wand from an
 * energized node through a relay. Each test picks its own position, and the first two close the
 * menu and empty the player's inventory so the shared player starts the next test bare.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

/** The arcane workbench, from the wand click that forms it to a crafted focus, and its charger. */
class ArcaneWorkbenchTest {
    private final MinecraftServer server = Main.boot();
    private final ServerLevel level = server.m_129783_();
    private final ServerPlayer player = server.m_6846_().m_11314_().get(0);

    /**
     * The plain block is set first because the wand turns it into the workbench, and the wand goes
     * into the main hand because the use context names that hand.
     */
    private ArcaneWorkbenchBlockEntity form(BlockPos pos, ItemStack wand) {
        level.m_46597_(pos, Blocks.f_50091_.m_49966_());
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        wand.m_41720_().onItemUseFirst(wand, new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        // Fails the test unless a workbench block entity now stands where the wand was used.
        return assertInstanceOf(ArcaneWorkbenchBlockEntity.class, level.m_7702_(pos));
    }

    @Test
    void aWandFormsTheWorkbenchThatCraftsResearchedRecipesForVis() {
        BlockPos pos = new BlockPos(3400, 64, 3400);
        // Stands the player centred on top of the table so its menu can be opened from there.
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        ArcaneWorkbenchBlockEntity table = form(pos, wand);
        // FOCUSFROST is remembered for this player, using the player's own random, so the frost
        // focus recipe is open to them.
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch("FOCUSFROST"));

        // Using the formed block opens the workbench menu as the player's open container, which
        // the next line reads.
        TCArcane.BLOCK.get().m_6227_(level.m_8055_(pos), level, pos, player, InteractionHand.MAIN_HAND, null);
        ArcaneWorkbenchMenu menu = assertInstanceOf(ArcaneWorkbenchMenu.class, player.f_36096_);
        String[] pattern = {"SQS", "QDQ", "SQS"};
        // Fills grid slots 2 to 10 row by row: i / 3 is the row and i % 3 the column, so i = 4
        // reads the centre 'D' and goes to slot 6.
        for (int i = 0; i < 9; i++) {
            char key = pattern[i / 3].charAt(i % 3);
            menu.m_38853_(2 + i).m_5852_(new ItemStack(key == 'S' ? TCItems.shard(ShardType.WATER)
                    : key == 'Q' ? Items.f_42692_ : Items.f_42415_));
        }
        // Slot 1 holds the wand. A copy goes there and the hand is emptied, so the cost can only
        // come from the slotted wand.
        menu.m_38853_(1).m_5852_(player.m_21120_(InteractionHand.MAIN_HAND).m_41777_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(10, menu.visCost().get(TCAspects.catalog().require("aqua")));

        // Quick-moving slot 0, the result, crafts the focus and pays for it.
        ItemStack crafted = menu.m_7648_(player, 0);
        assertTrue(crafted.m_150930_(TCItems.FROST_FOCUS.get()));
        assertTrue(player.m_150109_().m_36063_(crafted));
        // Table slot 4 being empty shows that crafting used up the grid's ingredients.
        assertTrue(table.m_8020_(4).m_41619_());
        CastingWandItem item = TCItems.CASTING_WAND.get();
        // Ten aqua through iron caps, which cost a tenth more.
        assertEquals(item.capacity(menu.wand()) - 1100, item.vis(menu.wand(), TCAspects.catalog().require("aqua")));
        // Closes the menu and empties the inventory, so the shared player carries nothing into the
        // next test.
        player.m_6915_();
        player.m_150109_().m_6211_();
    }

    @Test
    void theWorkbenchAssemblesAWandFromARodAndTwoCaps() {
        BlockPos pos = new BlockPos(3450, 64, 3450);
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, true);
        form(pos, wand);
        TCArcane.BLOCK.get().m_6227_(level.m_8055_(pos), level, pos, player, InteractionHand.MAIN_HAND, null);
        ArcaneWorkbenchMenu menu = assertInstanceOf(ArcaneWorkbenchMenu.class, player.f_36096_);
        // The wand copy goes in the wand slot to pay the assembly cost, and the hand is emptied
        // right after.
        menu.m_38853_(1).m_5852_(wand.m_41777_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Slots 4, 6 and 8 are grid positions 2, 4 and 6: a cap at top right, the rod in the
        // centre and a cap at bottom left, on one diagonal.
        menu.m_38853_(2 + 2).m_5852_(new ItemStack(TCItems.wandComponent("wand_cap_iron")));
        menu.m_38853_(2 + 4).m_5852_(new ItemStack(Items.f_42398_));
        menu.m_38853_(2 + 6).m_5852_(new ItemStack(TCItems.wandComponent("wand_cap_iron")));

        // A plain click takes the result onto the cursor, paying for it as the quick move does.
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
        // The pickup click leaves the crafted wand on the menu's carried stack, not in the
        // inventory.
        ItemStack crafted = menu.m_142621_();
        assertTrue(crafted.m_41720_() instanceof CastingWandItem);
        assertEquals("wood", crafted.m_41783_().m_128461_("rod"));
        // The emptied centre slot shows the click used up the rod, as a quick move would.
        assertTrue(menu.m_38853_(2 + 4).m_7993_().m_41619_());
        // One vis of each primal through iron caps.
        assertEquals(2500 - 110, TCItems.CASTING_WAND.get().vis(menu.wand(), TCAspects.catalog().require("ignis")));
        player.m_6915_();
        player.m_150109_().m_6211_();
    }

    @Test
    void aChargerOverTheWorkbenchFillsItsWandFromANodeThroughARelay() {
        BlockPos pos = new BlockPos(3500, 64, 3500);
        // This wand is made with its last flag false, and the bounds below count all of its aer as
        // the charger's work.
        ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false);
        ArcaneWorkbenchBlockEntity table = form(pos, wand);
        // The wand is set into the table's WAND slot, since the charger fills the wand there, not
        // one held in hand.
        table.m_6836_(ArcaneWorkbenchBlockEntity.WAND, wand);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        level.m_46597_(pos.m_7494_(), TCArcane.WORKBENCH_CHARGER.get().m_49966_());
        // The node is out of the charger's reach; the relay between them is in reach of both.
        BlockPos relay = pos.m_122030_(6), node = pos.m_122030_(12);
        level.m_46597_(relay, TCArcane.VIS_RELAY.get().m_49966_());
        level.m_46597_(node, TCArcane.ENERGIZED_NODE.get().m_49966_());
        AspectAmounts aura = new AspectAmounts();
        Aspect aer = TCAspects.catalog().require("aer");
        aura.add(aer, 10_000);
        ((EnergizedNodeBlockEntity) level.m_7702_(node)).configure(aura, AuraNodeType.NORMAL, null, "charger");

        // 41 full server ticks let the charger, relay and node block entities all run.
        for (int tick = 0; tick < 41; tick++) server.tick();
        int charged = TCItems.CASTING_WAND.get().vis(table.m_8020_(ArcaneWorkbenchBlockEntity.WAND), aer);
        // The charger adds at most 5 a tick, so 41 ticks cap the charge at 205; above 0 shows the
        // path through the relay works.
        assertTrue(charged > 0 && charged <= 5 * 41, "charged " + charged);
        // Ignis stays 0 because the node never held any.
        assertEquals(0, TCItems.CASTING_WAND.get().vis(table.m_8020_(ArcaneWorkbenchBlockEntity.WAND), TCAspects.catalog().require("ignis")));
    }
}
