package vellenix.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.editor.EditorEntityDefaults;
import vellenix.aspect.entity.EntityAspects;
import vellenix.aspect.item.AspectRegistryTargets;
import vellenix.aspect.item.BlockScanTargets;
import vellenix.aspect.item.ItemAspectAccess;
import vellenix.aspect.item.ItemAspectJson;
import vellenix.aspect.item.ItemAspectRule;
import vellenix.aspect.item.ItemAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.aspect.recipe.RuntimeCraftingJson;
import vellenix.aspect.sync.AspectDataSet;
import vellenix.research.ScanIdentity;

/**
 * The client's item aspects: the bundled tables plus the data the server last synced, so a stack
 * resolves here as it does on the server. Results are cached by stack key until the next set.
 */
public final class ClientItemAspects {
    /** A stack's scan identity and its aspects (empty when it has none). */
    public record Result(String identity, AspectAmounts amounts) {
    }

    private static AspectDataSet data;
    private static ItemAspectAccess calculation;
    private static int version;
    /**
     * Keys are compared by content, so a key must not change once stored. That is why resolve
     * stores its own copy.
     */
    private static final Map<CompoundTag, Result> CACHE = new HashMap<>();

    private ClientItemAspects() {
    }

    /** A synced set replaces the last one; everything read from the old one is dropped. */
    public static synchronized void accept(AspectDataSet set) {
        data = set;
        // Dropped with the set it was built from; the next call to calculation() rebuilds it from
        // the new data.
        calculation = null;
        CACHE.clear();
        version++;
    }

    /** True once the server has sent its data. */
    public static synchronized boolean ready() {
        return data != null;
    }

    /** Increases with every set received, so views know to read again. */
    public static synchronized int version() {
        return version;
    }

    /** Built on first use after each set, since the recipe inference is costly. */
    public static synchronized ItemAspectAccess calculation() {
        // Callers must check ready() first; resolve does so and answers empty instead of reaching
        // this.
        if (data == null) throw new IllegalStateException("Item aspect data has not been synced");
        if (calculation == null) {
            // Files in location order, as the server reads them, so the rule order matches.
            var rules = new ArrayList<ItemAspectRule>();
            data.directory("item_bonus_aspects").values().forEach(json ->
                    rules.addAll(ItemAspectJson.decodeKnown(json, TCAspects.catalog(), AspectRegistryTargets::item)));
            // Only the first file of the directory is used. With none, the calculation gets null
            // for crafting.
            var crafting = data.directory("crafting_aspect_inputs").values().stream().findFirst()
                    .map(RuntimeCraftingJson::decode).orElse(null);
            calculation = ItemAspects.of(rules, crafting, BlockScanTargets.validatedMapping(data.directory("block_scan_targets")),
                    new EditorEntityDefaults(data, TCAspects.catalog(), EntityAspects::registered));
        }
        return calculation;
    }

    /** What a stack's aspects depend on: its item and tag, not its count. */
    public static CompoundTag key(ItemStack stack) {
        CompoundTag key = new CompoundTag();
        // String.valueOf gives the text "null" for an item with no registry key, instead of
        // throwing.
        key.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
        // The tag is stored as a copy, so changing the stack later leaves the key as it was.
        if (stack.m_41782_()) key.m_128365_("tag", stack.m_41783_().m_6426_());
        return key;
    }

    public static Optional<Result> resolve(ItemStack stack) {
        return resolve(stack, key(stack));
    }

    /** Empty until the server's data has arrived. */
    public static synchronized Optional<Result> resolve(ItemStack stack, CompoundTag key) {
        if (data == null) return Optional.empty();
        var cached = CACHE.get(key);
        if (cached == null) {
            var access = calculation();
            // A stack with no aspects caches an empty amount, so it is not worked out again on
            // every call.
            cached = new Result(ScanIdentity.item(stack, access),
                    ItemStackAspects.resolve(stack, access).orElseGet(AspectAmounts::new));
            // A copy is stored, so a caller changing its key afterwards cannot corrupt the map.
            CACHE.put(key.m_6426_(), cached);
        }
        return Optional.of(cached);
    }

    /** Drops a cached result, so the stack is worked out again next time. */
    public static synchronized void discard(CompoundTag key) {
        CACHE.remove(key);
    }
}
