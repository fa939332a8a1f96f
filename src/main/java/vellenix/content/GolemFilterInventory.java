package vellenix.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * A golem's filter: sample stacks, each with a marker colour (-1 for any). With an entropy upgrade
 * the filter is a blacklist: the samples name what the golem leaves alone.
 */
public class GolemFilterInventory {
    private ItemStack[] samples = new ItemStack[0];
    private byte[] colors = new byte[0];
    private boolean blacklist;
    private GolemConfiguration config = new GolemConfiguration(GolemMaterial.STRAW, false);

    /** Sizes the filter for the core; samples beyond a smaller size are dropped. */
    public void configure(GolemConfiguration config) {
        // The slot count comes from the core and its count of upgrade 4. Without a core there are
        // no slots, so every sample is dropped.
        int size = config.core() == null ? 0 : config.core().filterSlots(config.upgrades(4));
        int old = samples.length;
        // Arrays.copyOf keeps the samples and colours up to the new size and cuts off the rest.
        // Grown slots come back null, so the loop below fills them.
        samples = Arrays.copyOf(samples, size);
        colors = Arrays.copyOf(colors, size);
        // Only the newly added slots are reset to an empty sample with colour -1 (any). Existing
        // slots keep their contents.
        for (int i = old; i < size; i++) {
            samples[i] = ItemStack.f_41583_;
            colors[i] = -1;
        }
        // Every configure sets the blacklist again from upgrade 5. Dropping that upgrade turns the
        // filter back into a whitelist.
        blacklist = config.upgrades(5) > 0;
        this.config = config;
    }

    public int size() { return samples.length; }

    public boolean isEmpty() { return Arrays.stream(samples).allMatch(ItemStack::m_41619_); }

    public ItemStack sample(int index) { return index < 0 || index >= samples.length ? ItemStack.f_41583_ : samples[index]; }

    public void sample(int index, ItemStack stack) {
        // The filter stores a copy, so later changes to the caller's stack leave the sample alone.
        // An index out of range is ignored.
        if (index >= 0 && index < samples.length) samples[index] = stack.m_41777_();
    }

    public byte color(int index) { return index < 0 || index >= colors.length ? -1 : colors[index]; }

    /** Steps the colour through -1 (any) and the 16 candle colours, wrapping at either end. */
    public void cycleColor(int index, int direction) {
        if (index < 0 || index >= colors.length) return;
        // The colour is shifted by one so that -1..15 becomes 0..16 before taking the value mod
        // 17. For example, 15 stepping +1 gives (15+1+1) mod 17 - 1 = -1. Then -1 stepping -1
        // gives floorMod(-1, 17) - 1 = 15.
        colors[index] = (byte) (Math.floorMod(colors[index] + 1 + direction, 17) - 1);
    }

    /**
     * The marker colours the stack may go to: those of the samples it matches, or any (-1) for an
     * empty filter. A blacklist gives any for the stacks it does not name and none for those it does.
     */
    public List<Byte> matchingColors(ItemStack stack, GolemConfiguration config) {
        ArrayList<Byte> result = new ArrayList<>();
        boolean named = false;
        for (int i = 0; i < samples.length; i++) {
            if (!GolemItemMatching.matches(samples[i], stack, config)) continue;
            named = true;
            // Each colour appears once, in the order of the first sample that names it.
            if (!result.contains(colors[i])) result.add(colors[i]);
        }
        // On a blacklist, one matching sample is enough to refuse the stack.
        if (blacklist) return named ? List.of() : List.of((byte) -1);
        // A filter with no samples accepts every stack. A non-empty whitelist that matches nothing
        // returns an empty list.
        return isEmpty() ? List.of((byte) -1) : result;
    }

    /** The samples to fetch, as copies; a blacklist names nothing to fetch. */
    public List<ItemStack> itemsNeeded(boolean blacklist) {
        if (blacklist) return List.of();
        // Empty slots are skipped, and the copies keep each sample's count.
        return Arrays.stream(samples).filter(stack -> !stack.m_41619_()).map(ItemStack::m_41777_).toList();
    }

    /** How many of the stack the filter asks for in all: the matching samples' counts, or, for a blacklist, all or none. */
    public int amountNeeded(ItemStack stack, boolean blacklist) {
        int amount = 0;
        for (ItemStack sample : samples) {
            // Matching uses the configuration from the last configure call, not one passed in.
            if (!GolemItemMatching.matches(sample, stack, config)) continue;
            if (blacklist) return 0;
            amount += sample.m_41613_();
        }
        // Integer.MAX_VALUE stands for no limit on a stack the blacklist does not name.
        return blacklist ? Integer.MAX_VALUE : amount;
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < samples.length; i++) {
            // Empty slots are saved as well, so each sample keeps its slot position across a
            // reload.
            CompoundTag tag = samples[i].m_41739_(new CompoundTag());
            tag.m_128344_("Color", colors[i]);
            list.add(tag);
        }
        return list;
    }

    /** Reads the samples into the slots the filter has now; extra saved ones are dropped. */
    public void load(ListTag list) {
        // Only the current slot count is read, so configure must run before load. Slots beyond the
        // saved list keep what they held.
        for (int i = 0; i < Math.min(list.size(), samples.length); i++) {
            CompoundTag tag = list.m_128728_(i);
            samples[i] = ItemStack.m_41712_(tag);
            // A tag without Color loads as any (-1).
            colors[i] = tag.m_128441_("Color") ? tag.m_128445_("Color") : -1;
        }
    }
}
