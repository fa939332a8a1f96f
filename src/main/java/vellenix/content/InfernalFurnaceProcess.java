/*
 * Runs a 32-slot smelting queue, asking a Host passed on every call for recipes, bellows, fire
 * vis, ejection and change notices. insert fills slots or reports unsmeltable input as destroyed.
 * tick advances one countdown, finishes at most one item when it reaches zero, and starts the next
 * countdown only on a later tick. cookTime, maxCookTime and speedyTime are the shared state, and
 * save and load round-trip them with the slots.
 */
package vellenix.content;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

/** Tested state machine for the multiblock queue. It starts each individual cook only on its own later tick. */
public class InfernalFurnaceProcess {
    public record Smelting(ItemStack output, float experience) {}
    public interface Host {
        Optional<Smelting> recipe(ItemStack input);
        int bellows();
        int drainFireVis(int max);
        void eject(Smelting result, ItemStack input);
        void destroyedInput();
        void smelted();
        void changed();
    }

    private final NonNullList<ItemStack> inventory = NonNullList.m_122780_(32, ItemStack.f_41583_);
    private int cookTime, maxCookTime, speedyTime;

    public int cookTime() { return cookTime; }
    public int maxCookTime() { return maxCookTime; }
    public int speedyTime() { return speedyTime; }
    public ItemStack item(int slot) { return inventory.get(slot).m_41777_(); }
    public int size() { return inventory.size(); }

    /**
     * Base 140 ticks, or 80 with fire burst, minus 20 per bellows clamped to 0..3: duration(true,
     * 3) gives 20, duration(false, 5) gives 80, duration(false, -1) gives 140.
     */
    public static int duration(boolean fireBurst, int bellows) {
        return (fireBurst ? 80 : 140) - 20 * Math.min(3, Math.max(0, bellows));
    }

    /**
     * The boost adds up. tick spends it only while cooking, so an idle furnace keeps it.
     */
    public void addFireEssentia(Host host) { speedyTime += 600; host.changed(); }

    public boolean insert(ItemStack incoming, Host host) {
        if (incoming.m_41619_()) return false;
        // Unsmeltable input still returns true, so the caller treats it as consumed, yet it takes
        // no slot.
        if (host.recipe(incoming).isEmpty()) { host.destroyedInput(); return true; }
        var probe = new ItemStackHandler(inventory);
        // Simulates first, so a stack that would only partly fit is refused whole. The probe wraps
        // this same list, so the real insert writes into inventory.
        if (!ItemHandlerHelper.insertItemStacked(probe, incoming.m_41777_(), true).m_41619_()) return false;
        ItemHandlerHelper.insertItemStacked(probe, incoming.m_41777_(), false);
        host.changed();
        return true;
    }

    public void tick(Host host) {
        boolean wasCooking = cookTime > 0;
        int prevCook = cookTime, prevSpeed = speedyTime;
        if (wasCooking) cookTime--;
        if (wasCooking && speedyTime > 0) speedyTime--;
        // Draws at most 5 from the host, only once the boost is spent and something smeltable
        // waits.
        if (speedyTime <= 0 && inventory.stream().anyMatch(i -> !i.m_41619_() && host.recipe(i).isPresent())) {
            speedyTime = host.drainFireVis(5);
        }
        // Set only while unset, as on a fresh object or a load with both counters zero.
        if (maxCookTime == 0) maxCookTime = duration(speedyTime > 0, host.bellows());
        if (cookTime > maxCookTime) cookTime = maxCookTime;
        // The countdown reached zero on this tick, so only the first smeltable slot completes, and
        // one item finishes per cycle.
        if (cookTime == 0 && wasCooking) {
            for (int i = 0; i < inventory.size(); i++) {
                ItemStack input = inventory.get(i);
                if (input.m_41619_()) continue;
                Optional<Smelting> result = host.recipe(input);
                if (result.isEmpty()) continue;
                host.eject(result.get(), input.m_41777_());
                host.smelted();
                input.m_41774_(1);
                if (input.m_41619_()) inventory.set(i, ItemStack.f_41583_);
                host.changed();
                break;
            }
        } else if (cookTime == 0) {
            // A new cycle starts only when already idle, so a finish and the next start never
            // share a tick. Its length is fixed here from the boost and bellows at that moment.
            for (ItemStack i : inventory) if (!i.m_41619_() && host.recipe(i).isPresent()) {
                cookTime = maxCookTime = duration(speedyTime > 0, host.bellows());
                break;
            }
        }
        if (prevCook != cookTime || prevSpeed != speedyTime) host.changed();
    }

    public void save(CompoundTag tag) {
        tag.m_128405_("CookTime", cookTime);
        tag.m_128405_("SpeedyTime", speedyTime);
        tag.m_128405_("MaxCookTime", maxCookTime);
        ListTag items = new ListTag();
        // Only occupied slots are written, each with its index as a byte, which holds 0..31.
        for (int i = 0; i < inventory.size(); i++) if (!inventory.get(i).m_41619_()) {
            CompoundTag item = inventory.get(i).m_41739_(new CompoundTag());
            item.m_128344_("Slot", (byte) i);
            items.add(item);
        }
        tag.m_128365_("Items", items);
    }

    public void load(CompoundTag tag) {
        // Slots absent from the tag end up empty.
        for (int i = 0; i < inventory.size(); i++) inventory.set(i, ItemStack.f_41583_);
        // 10 is the compound tag type
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag element = items.m_128728_(i);
            int slot = element.m_128445_("Slot");
            if (slot >= 0 && slot < inventory.size()) inventory.set(slot, ItemStack.m_41712_(element));
        }
        cookTime = Math.max(0, tag.m_128451_("CookTime"));
        speedyTime = Math.max(0, tag.m_128451_("SpeedyTime"));
        // Negative values become zero, and maxCookTime is raised to at least cookTime, so tick's
        // clamp cannot cut a restored countdown.
        maxCookTime = Math.max(cookTime, tag.m_128451_("MaxCookTime"));
    }
}
