package vellenix.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;

/**
 * The items holding each aspect, for the aspect page's tooltip: the item registry is walked a
 * few items per tick while the page is open, so the list grows without stalling a frame.
 */
public final class ResearchAspectSources {
    /**
     * A registry of 6400 items is covered in 100 ticks.
     */
    private static final int PER_TICK = 64;

    /**
     * Keyed by aspect tag, in the order in which the first item for each tag was found.
     */
    private final Map<String, List<ItemStack>> sources = new LinkedHashMap<>();
    private Iterator<Item> items;

    public void tick() {
        // Nothing can be worked out before the server has sent its aspect data.
        if (!ClientItemAspects.ready()) return;
        // The registry is copied once, so items added later are not seen. The walk never restarts,
        // so once it is done each tick adds nothing.
        if (items == null) items = List.copyOf(ForgeRegistries.ITEMS.getValues()).iterator();
        for (int count = 0; count < PER_TICK && items.hasNext(); count++) {
            ItemStack stack = new ItemStack(items.next());
            if (stack.m_41619_()) continue;
            ClientItemAspects.resolve(stack).ifPresent(result -> {
                for (Aspect aspect : result.amounts().aspects())
                    sources.computeIfAbsent(aspect.tag(), tag -> new ArrayList<>()).add(stack);
            });
        }
    }

    /** The items found so far that hold the aspect. */
    public List<ItemStack> get(String aspect) {
        // A copy, so the caller cannot alter the list still being filled. An aspect with no item
        // found yet gives an empty list.
        return List.copyOf(sources.getOrDefault(aspect, List.of()));
    }
}
