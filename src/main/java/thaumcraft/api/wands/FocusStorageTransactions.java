/*
 * Snapshots the player inventory's three stack lists and every given holder's focus slots as
 * copies when constructed, then lets the caller move foci freely. Closing writes those snapshots
 * back unless commit was called first, so the intended order is open, move foci (returnFocus
 * places one into a holder), commit on success, close. The holder list is copied, so later changes
 * to the caller's list do not change which holders are restored.
 */
package thaumcraft.api.wands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * One focus swap over the player inventory and focus holders: everything is copied when it
 * opens, and put back on close unless the swap was committed.
 */
public final class FocusStorageTransactions implements AutoCloseable {
    private final Inventory inventory;
    private final List<FocusStorageRegistry.Storage> storages;
    private final List<List<ItemStack>> inventoryBefore = new ArrayList<>();
    private final List<List<ItemStack>> storagesBefore = new ArrayList<>();
    private boolean committed;

    public FocusStorageTransactions(Inventory inventory, List<FocusStorageRegistry.Storage> storages) {
        this.inventory = inventory;
        this.storages = List.copyOf(storages);
        for (NonNullList<ItemStack> part : parts()) {
            // Each stack is copied so that later in-place changes to inventory stacks cannot alter
            // the snapshot.
            inventoryBefore.add(part.stream().map(ItemStack::m_41777_).toList());
        }
        for (FocusStorageRegistry.Storage storage : this.storages) {
            List<ItemStack> slots = new ArrayList<>();
            for (int slot = 0; slot < storage.slots(); slot++) slots.add(storage.get(slot).m_41777_());
            storagesBefore.add(slots);
        }
    }

    private List<NonNullList<ItemStack>> parts() {
        // The constructor and close both index by this fixed order, so it must stay the same for
        // both.
        return List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_);
    }

    /** Puts the focus into the first empty holder slot that takes it; false when none does. */
    public static boolean returnFocus(List<FocusStorageRegistry.Storage> storages, ItemStack focus) {
        for (FocusStorageRegistry.Storage storage : storages) {
            for (int slot = 0; slot < storage.slots(); slot++) {
                // Only an empty slot that accepts the focus is used. A copy is stored, so the
                // caller's stack is left as it was.
                if (storage.get(slot).m_41619_() && storage.accepts(slot, focus)) {
                    storage.set(slot, focus.m_41777_());
                    return true;
                }
            }
        }
        return false;
    }

    /** Keeps what was written. */
    public void commit() {
        committed = true;
    }

    @Override
    public void close() {
        // A committed swap keeps its writes. Closing without commit restores everything each time
        // close runs.
        if (committed) return;
        List<NonNullList<ItemStack>> parts = parts();
        for (int part = 0; part < parts.size(); part++) {
            for (int slot = 0; slot < parts.get(part).size(); slot++) {
                parts.get(part).set(slot, inventoryBefore.get(part).get(slot));
            }
        }
        for (int index = 0; index < storages.size(); index++) {
            FocusStorageRegistry.Storage storage = storages.get(index);
            List<ItemStack> slots = storagesBefore.get(index);
            for (int slot = 0; slot < slots.size(); slot++) storage.set(slot, slots.get(slot));
        }
    }
}
