package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Items that hold wand foci (pouches, backpacks): each registers how its stacks expose their
 * slots, so focus selection can take foci from them and put foci back.
 */
public final class FocusStorageRegistry {
    /**
     * Insertion-ordered. Registering an item again replaces its earlier storage function but keeps
     * the item's original position.
     */
    private static final Map<Item, Function<ItemStack, Storage>> STORAGES = new LinkedHashMap<>();

    private FocusStorageRegistry() {}

    /** The focus slots of one holder stack; writes go straight to the stack. */
    public interface Storage {
        int slots();

        ItemStack get(int slot);

        void set(int slot, ItemStack stack);

        /** Whether the slot may be set to this stack. */
        boolean accepts(int slot, ItemStack stack);
    }

    public static void register(Item item, Function<ItemStack, Storage> storage) {
        // One function per item, so the last registration for an item wins.
        STORAGES.put(item, storage);
    }

    /** The stack's focus slots, or empty when its item holds no foci. */
    public static Optional<Storage> find(ItemStack stack) {
        if (stack.m_41619_()) return Optional.empty();
        Function<ItemStack, Storage> storage = STORAGES.get(stack.m_41720_());
        // A storage function may return null for a stack it cannot read, and that also yields
        // empty.
        return storage == null ? Optional.empty() : Optional.ofNullable(storage.apply(stack));
    }
}
