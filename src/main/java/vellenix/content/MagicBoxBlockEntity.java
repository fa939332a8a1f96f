/*
 * Provides a chest-like container whose stacks live in a growable list rather than a fixed array,
 * with one optional master box at a saved position whose list other boxes use instead of their
 * own. Every read and write goes through inventory(), so a box with a resolvable master is only a
 * view onto the master's list, and dirty marking goes to the master too. tick() and refreshLinks()
 * keep a count of adjacent boxes, which sets how many slots the container reports. sortContents()
 * runs after each NBT load and rewrites the list as merged, ordered stacks when the sort mode is
 * zero or more.
 */
package vellenix.content;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class MagicBoxBlockEntity extends BaseContainerBlockEntity {
    private static final int SLOTS_PER_BOX = 27;

    /**
     * Sparse slot list that grows on demand and may hold empty stacks as gaps; it is used only
     * while this box is its own inventory.
     */
    private final List<ItemStack> contents = new ArrayList<>();
    private BlockPos master;
    private int masterDimension;
    /**
     * Number of connected boxes besides this one, or -1 until refreshLinks() has run; loading
     * resets it to -1 so the next tick recounts.
     */
    private int linked = -1;
    /**
     * Sort mode read from NBT: below zero disables sorting, 1 reverses the name order, 2 groups by
     * registry namespace first, and any other value sorts by name ascending.
     */
    private int sorting = -1;
    private ResourceLocation masterWorld;
    private int ticks;

    public MagicBoxBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.MAGIC_BOX_ENTITY.get(), pos, state);
    }

    private MagicBoxBlockEntity inventory() {
        // Falls back to this box unless the master position is in the same dimension as
        // masterWorld, passes the level's position check and holds a box that is not removed, so a
        // stale or unresolved pointer leaves storage separate.
        if (master != null && f_58857_ != null && f_58857_.m_46472_().m_135782_().equals(masterWorld)
                && f_58857_.m_46805_(master) && f_58857_.m_7702_(master) instanceof MagicBoxBlockEntity box
                && !box.m_58901_()) return box;
        return this;
    }
    private List<ItemStack> items() { return inventory().contents; }

    @Override public int m_6643_() {
        MagicBoxBlockEntity box = inventory();
        // Takes the larger of the linked capacity and the used list rounded up to whole pages of
        // 27; for example linked 1 gives 54, while a 60-entry list with linked -1 gives 81.
        return Math.max(SLOTS_PER_BOX * Math.max(1, box.linked + 1),
                SLOTS_PER_BOX * ((box.contents.size() + SLOTS_PER_BOX - 1) / SLOTS_PER_BOX));
    }
    @Override public boolean m_7983_() { return items().stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { List<ItemStack> list = items(); return slot < 0 || slot >= list.size() ? ItemStack.f_41583_ : list.get(slot); }
    @Override public ItemStack m_7407_(int slot, int amount) {
        // Out-of-range slots and non-positive amounts return the empty stack without marking
        // anything changed.
        if (slot < 0 || amount <= 0 || slot >= items().size()) return ItemStack.f_41583_;
        ItemStack result = items().get(slot).m_41620_(amount);
        // An emptied slot is replaced by the shared empty stack so that later checks treat it as a
        // gap.
        if (items().get(slot).m_41619_()) items().set(slot, ItemStack.f_41583_);
        inventory().m_6596_(); return result;
    }
    @Override public ItemStack m_8016_(int slot) { return slot < 0 || slot >= items().size() ? ItemStack.f_41583_ : items().set(slot, ItemStack.f_41583_); }
    /**
     * Writes beyond the reported slot count are dropped; writing slot 53 into an empty list first
     * pads it to 54 entries so earlier indices stay stable.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot < 0 || slot >= m_6643_()) return; List<ItemStack> list = items(); while (list.size() <= slot) list.add(ItemStack.f_41583_); list.set(slot, stack); inventory().m_6596_(); }
    @Override public void m_6211_() { items().clear(); inventory().m_6596_(); }
    @Override public boolean m_6542_(Player player) {
        // Usable only while this entity is still the one at its position and the player is within
        // 64 squared distance, that is 8 blocks of the block centre.
        return !m_58901_() && f_58857_ != null && f_58857_.m_7702_(f_58858_) == this && player.m_20238_(f_58858_.m_252807_()) <= 64;
    }
    @Override protected Component m_6820_() { return Component.m_237115_("block.thaumcraft.magic_box"); }
    @Override protected AbstractContainerMenu m_6555_(int id, Inventory player) { return new MagicBoxMenu(id, player, this); }

    /**
     * Recounts at once when the count is unknown, then once every 20 ticks; boxes that delegate to
     * a master never recount.
     */
    public void tick() { if (inventory() == this && (linked < 0 || ++ticks % 20 == 0)) refreshLinks(); }

    /** Counts the connected magic boxes reachable from this one, capped at 1024 positions. */
    public void refreshLinks() {
        if (f_58857_ == null || inventory() != this) return;
        LinkedHashSet<BlockPos> seen = new LinkedHashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.push(f_58858_); seen.add(f_58858_);
        // Depth-first fill over the six neighbours; the 1024 cap counts this box, so linked is at
        // most 1023.
        while (!open.isEmpty() && seen.size() < 1024) {
            BlockPos pos = open.pop();
            for (Direction side : Direction.values()) {
                BlockPos next = pos.m_121945_(side);
                if (seen.size() < 1024 && f_58857_.m_46805_(next) && f_58857_.m_7702_(next) instanceof MagicBoxBlockEntity
                    && seen.add(next)) open.push(next);
            }
        }
        // Subtracts this box, so a lone box gets 0; the count only sizes the inventory and never
        // sets a master.
        linked = seen.size() - 1;
    }

    @Override public void onLoad() { super.onLoad(); sortContents(); }

    public void sortContents() {
        if (f_58857_ == null || f_58857_.f_46443_ || sorting < 0) return;
        // Sorting is in place on the resolved list, so it also compacts the list and drops the
        // slot positions of the stored stacks.
        List<ItemStack> list = items(); list.removeIf(ItemStack::m_41619_);
        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack stack : list) {
            // Copies are merged, so the stacks in the old list are not changed by the top-ups
            // below.
            ItemStack remaining = stack.m_41777_();
            for (ItemStack target : merged) if (ItemStack.m_150942_(target, remaining)) {
                // Tops up each earlier stack with the same item and tags to its max size; for 40
                // and 30 of a 64-stack item, 24 moves across, leaving 64 and 6.
                int amount = Math.min(remaining.m_41613_(), Math.max(0, target.m_41741_() - target.m_41613_()));
                target.m_41769_(amount); remaining.m_41774_(amount);
            }
            while (!remaining.m_41619_()) merged.add(remaining.m_41620_(remaining.m_41741_()));
        }
        Comparator<ItemStack> order = Comparator.comparing(stack -> stack.m_41786_().getString(), String.CASE_INSENSITIVE_ORDER);
        if (sorting == 1) order = order.reversed();
        // Mode 2 orders by the item's registry namespace and breaks ties with the ascending name
        // order.
        if (sorting == 2) order = Comparator.comparing((ItemStack stack) -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135827_())
            .thenComparing(order);
        merged.sort(order); list.clear(); list.addAll(merged); inventory().m_6596_();
    }

    public void dropLocalContents() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Drops this box's own list, not the master's, at the block centre, and clears it so that
        // each stack is dropped only once.
        for (ItemStack stack : contents)
            Containers.m_18992_(f_58857_, f_58858_.m_123341_() + .5, f_58858_.m_123342_() + .5, f_58858_.m_123343_() + .5, stack);
        contents.clear(); m_6596_();
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag); sorting = tag.m_128445_("sort");
        master = tag.m_128441_("w_x") ? new BlockPos(tag.m_128451_("w_x"), tag.m_128451_("w_y"), tag.m_128451_("w_z")) : null;
        masterDimension = tag.m_128451_("w_d");
        // A stored level id takes priority; otherwise -1, 0 and 1 map to three fixed level keys,
        // and any other value leaves masterWorld null so inventory() never resolves the master.
        masterWorld = tag.m_128441_("MasterWorld") ? ResourceLocation.m_135820_(tag.m_128461_("MasterWorld")) : switch (masterDimension) {
            case -1 -> Level.f_46429_.m_135782_(); case 0 -> Level.f_46428_.m_135782_(); case 1 -> Level.f_46430_.m_135782_(); default -> null; };
        linked = -1; contents.clear();
        ListTag list = tag.m_128437_("Items", 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag item = list.m_128728_(index); ItemStack stack = ItemStack.m_41712_(item);
            // An entry without an integer Slot tag is appended at the current end of the list.
            int slot = item.m_128425_("Slot", 3) ? item.m_128451_("Slot") : contents.size();
            // Empty or unreadable entries and slots outside 0 to 27648 are skipped, so a malformed
            // tag cannot grow the list without bound.
            if (!stack.m_41619_() && slot >= 0 && slot < SLOTS_PER_BOX * 1024) {
                while (contents.size() <= slot) contents.add(ItemStack.f_41583_); contents.set(slot, stack);
            }
        }
        sortContents();
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag); tag.m_128344_("sort", (byte) sorting);
        if (master != null) { tag.m_128405_("w_x", master.m_123341_()); tag.m_128405_("w_y", master.m_123342_()); tag.m_128405_("w_z", master.m_123343_()); tag.m_128405_("w_d", masterDimension); if (masterWorld != null) tag.m_128359_("MasterWorld", masterWorld.toString()); }
        ListTag list = new ListTag();
        // Only occupied slots are written, each with its index, so gaps are rebuilt by padding
        // when loaded.
        for (int slot = 0; slot < contents.size(); slot++) if (!contents.get(slot).m_41619_()) {
            CompoundTag item = contents.get(slot).m_41739_(new CompoundTag()); item.m_128405_("Slot", slot); list.add(item);
        }
        tag.m_128365_("Items", list);
    }

    /**
     * Event ids 1 and 2 are reported as handled here before the parent class is asked.
     */
    @Override public boolean m_7531_(int id, int type) { return id == 1 || id == 2 || super.m_7531_(id, type); }
}
