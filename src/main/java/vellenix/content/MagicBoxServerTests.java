/*
 * Game tests that place real boxes in an empty template and check slot counts from adjacency,
 * stable slot indices, master sharing by saved pointer, NBT round trips, the three sort modes with
 * stack merging, and item-handler insertion. A second test covers menu paging and shift transfers,
 * drops and menu access after the block is removed, loot and fuel value. Each test runs its steps
 * in order on the same boxes, so later checks depend on the state left by earlier ones.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.items.wrapper.InvWrapper;

import vellenix.VelleNix;

@GameTestHolder("thaumcraft") @PrefixGameTestTemplate(false)
public class MagicBoxServerTests {
    private static MagicBoxBlockEntity box(GameTestHelper test, BlockPos pos) {
        test.m_177245_(pos, TCArcane.MAGIC_BOX.get());
        // Returns the entity that the placement just created at the relative position.
        return (MagicBoxBlockEntity) test.m_177347_(pos);
    }

    private static ItemStack named(String name, int count) {
        // Renamed copies of one item type, so tests can tell stacks apart by name and merge those
        // with equal names.
        ItemStack stack = new ItemStack(Items.f_42415_, count);
        stack.m_41714_(Component.m_237113_(name));
        return stack;
    }

    /**
     * Builds a load tag with the given sort mode and items without Slot tags, so loading appends
     * them in order.
     */
    private static CompoundTag data(int sorting, ItemStack... stacks) {
        CompoundTag tag = new CompoundTag();
        tag.m_128344_("sort", (byte) sorting);
        ListTag items = new ListTag();
        for (ItemStack stack : stacks) items.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("Items", items); return tag;
    }
    @GameTest(template = "wand_test_empty") public static void magicBoxStorageLinksSortingAndPersistence(GameTestHelper test) {
        // The first tick runs refreshLinks because linked starts at -1.
        MagicBoxBlockEntity a = box(test, new BlockPos(1, 1, 1)); a.tick();
        test.m_246336_(a.m_6643_() == 27, "Isolated box has 27 slots after initialization");
        // A is recounted explicitly because its next scheduled recount is still 19 ticks away.
        MagicBoxBlockEntity b = box(test, new BlockPos(2, 1, 1)); a.refreshLinks(); b.tick();
        test.m_246336_(a.m_6643_() == 54 && b.m_6643_() == 54, "Each connected box contributes 27 slots once");
        a.m_6836_(53, named("A", 5)); b.m_6836_(0, named("B", 7));
        // Adjacency only raises the slot count to 54; each box still writes its own list.
        test.m_246336_(a.m_8020_(53).m_41613_() == 5 && a.m_8020_(0).m_41619_() && b.m_8020_(0).m_41613_() == 7, "High index remains stable; adjacency does not elect a shared master");
        a.m_6836_(1, named("C", 3)); ItemStack removed = a.m_7407_(53, 5);
        test.m_246336_(removed.m_41613_() == 5 && a.m_8020_(1).m_41786_().getString().equals("C") && a.m_8020_(53).m_41619_(), "Removing a stack does not shift other slots");
        // Loading clears b's list and points it at a, but level code 999 leaves no level key, so b
        // keeps using its own list.
        CompoundTag pointer = data(-1); pointer.m_128405_("w_x", a.m_58899_().m_123341_()); pointer.m_128405_("w_y", a.m_58899_().m_123342_()); pointer.m_128405_("w_z", a.m_58899_().m_123343_()); pointer.m_128405_("w_d", 999); b.m_142466_(pointer); b.m_6836_(1, named("shared", 9));
        test.m_246336_(a.m_8020_(1).m_41613_() == 3 && b.m_8020_(1).m_41613_() == 9, "Wrong-dimension pointer cannot share storage");
        // Code 0 maps to a level key that matches the test level here, so b now reads and writes
        // a's list.
        pointer.m_128405_("w_d", 0); b.m_142466_(pointer); b.m_6836_(1, named("shared", 9));
        test.m_246336_(a.m_8020_(1).m_41613_() == 9 && b.m_8020_(1) == a.m_8020_(1), "Valid same-dimension explicit master is shared");
        // The restored entity has no level, so loading skips sorting and keeps slot 1 in place.
        CompoundTag saved = a.m_187482_(); MagicBoxBlockEntity restored = new MagicBoxBlockEntity(a.m_58899_(), a.m_58900_()); restored.m_142466_(saved);
        test.m_246336_(restored.m_8020_(1).m_41613_() == 9, "All slot entries survive NBT"); restored.m_8020_(1).m_41774_(1);
        test.m_246336_(a.m_8020_(1).m_41613_() == 9, "Loaded inventories have independent stacks");
        a.m_142466_(data(0, named("C", 1), named("B", 1), named("A", 1), named("D", 1))); test.m_246336_(a.m_8020_(0).m_41786_().getString().equals("A") && a.m_8020_(1).m_41786_().getString().equals("B"), "Ascending name sorting is complete");
        // Mode 0 sort merges 40 and 30 into 64 and 6.
        a.m_142466_(data(0, named("same", 40), named("same", 30))); test.m_246336_(a.m_8020_(0).m_41613_() == 64 && a.m_8020_(1).m_41613_() == 6, "Equal NBT stacks merge up to item limit");
        a.m_142466_(data(1, named("A", 1), named("C", 1), named("B", 1))); test.m_246336_(a.m_8020_(0).m_41786_().getString().equals("C"), "Descending name sort");
        a.m_142466_(data(2, named("a", 1), named("b", 1))); test.m_246336_(a.m_8020_(0).m_41613_() + a.m_8020_(1).m_41613_() == 2, "Namespace sorting preserves all items");
        // An empty compound reads as an empty stack and is skipped on load.
        CompoundTag invalid = data(0); invalid.m_128437_("Items", 10).add(new CompoundTag()); a.m_142466_(invalid); test.m_246336_(a.m_7983_(), "Malformed empty entries are discarded safely");
        // Mode -1 turns sorting off so the automation checks see raw slots.
        a.m_142466_(data(-1)); a.tick(); a.m_6836_(0, named("automation", 60)); InvWrapper wrapper = new InvWrapper(a);
        // With 60 of 64 already in the slot, only 4 of the 8 offered fit, so 4 come back in both
        // simulation and real insertion.
        ItemStack offered = named("automation", 8); ItemStack simulated = wrapper.insertItem(0, offered, true); test.m_246336_(simulated.m_41613_() == 4 && a.m_8020_(0).m_41613_() == 60, "Automation simulation is nonmutating");
        ItemStack remainder = wrapper.insertItem(0, offered, false); test.m_246336_(remainder.m_41613_() == 4 && a.m_8020_(0).m_41613_() == 64 && offered.m_41613_() == 8, "Automation partial insertion preserves remainder and input");
        VelleNix.LOGGER.info("PASS magicBoxStorageLinksSortingAndPersistence"); test.m_177412_();
    }

    @GameTest(template = "wand_test_empty") public static void magicBoxMenuAndLegacyRemoval(GameTestHelper test) {
        // Two adjacent boxes give a 54 slots, more than one menu page.
        BlockPos pos = new BlockPos(1, 1, 1); MagicBoxBlockEntity a = box(test, pos); box(test, new BlockPos(2, 1, 1)); a.tick();
        FakePlayer player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "MagicBoxAudit")); player.m_146884_(a.m_58899_().m_252807_());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer()); MagicBoxMenu menu; try { buffer.m_130064_(a.m_58899_());
            menu = TCArcane.MAGIC_BOX_MENU.get().create(1, player.m_150109_(), buffer);
        } finally { buffer.release(); }
        // The menu holds 27 box slots and 36 player slots however large the inventory is.
        test.m_246336_(menu.f_38839_.size() == 63 && menu.m_6875_(player), "Actual menu factory has matching 27 plus 36 slots despite enlarged inventory");
        // Button 1 moves to the second page, so menu slot 26 shows box slot 53.
        player.f_36096_ = menu; a.m_6836_(53, named("page2", 6)); test.m_246336_(menu.pageCount() == 2 && menu.m_6366_(player, 1) && menu.m_38853_(26).m_7993_().m_41613_() == 6, "Second page exposes expanded storage");
        menu.m_7648_(player, 26); test.m_246336_(a.m_8020_(53).m_41619_(), "Shift extraction from page two uses mapped slot");
        // The player inventory is cleared so the shift extraction that follows has room, and the
        // menu goes back to page 0.
        player.m_150109_().m_6211_(); menu.m_6366_(player, 0); a.m_6836_(0, named("move", 12));
        test.m_246336_(!menu.m_7648_(player, 0).m_41619_() && a.m_7983_(), "Shift extraction uses actual menu boundary");
        // Picks the last occupied player slot, which holds the 12 items moved out just before.
        int slot = -1; for (int i = 27; i < 63; i++) if (menu.m_38853_(i).m_6657_()) slot = i;
        test.m_246336_(slot >= 27 && !menu.m_7648_(player, slot).m_41619_() && a.m_8020_(0).m_41613_() == 12, "Shift insertion returns one exact stack");
        // Four stacks of 1 to 4 items, 10 items in all, placed in slots 0 to 3.
        a.m_142466_(data(-1, named("drop0", 1), named("drop1", 2), named("drop2", 3), named("drop3", 4))); a.tick();
        test.m_177100_().m_7731_(a.m_58899_(), Blocks.f_50016_.m_49966_(), 3);
        List<ItemEntity> drops = test.m_177100_().m_45976_(ItemEntity.class, new AABB(a.m_58899_()).m_82400_(1.0));
        test.m_246336_(drops.size() == 4 && drops.stream().mapToInt(e -> e.m_32055_().m_41613_()).sum() == 10, "Removing the box drops every occupied slot exactly once");
        // After removal the menu is invalid and shift transfer yields nothing.
        test.m_246336_(!menu.m_6875_(player) && menu.m_7648_(player, 0).m_41619_(), "Removed container cannot be used through stale menu");
        // Opening a menu for a position that no longer holds a box must still build the 63-slot
        // layout but deny access.
        FriendlyByteBuf missing = new FriendlyByteBuf(Unpooled.buffer()); try { missing.m_130064_(a.m_58899_());
            MagicBoxMenu detached = TCArcane.MAGIC_BOX_MENU.get().create(2, player.m_150109_(), missing);
            test.m_246336_(detached.f_38839_.size() == 63 && !detached.m_6875_(player), "In-flight menu after removal has safe layout and no access");
        } finally { missing.release(); }
        test.m_246336_(Block.m_49874_(((MagicBoxBlock) TCArcane.MAGIC_BOX.get()).m_49966_(), test.m_177100_(), a.m_58899_(), null, player, ItemStack.f_41583_).stream().anyMatch(s -> s.m_150930_(TCItems.MAGIC_BOX.get())), "Actual loaded loot table supplies the block item");
        test.m_246336_(AlchemyFurnaceBlockEntity.fuelTime(new ItemStack(TCItems.MAGIC_BOX.get())) == 300, "Actual wooden box is fuel, unlike traveling trunk");
        VelleNix.LOGGER.info("PASS magicBoxMenuAndLegacyRemoval"); test.m_177412_();
    }
}
