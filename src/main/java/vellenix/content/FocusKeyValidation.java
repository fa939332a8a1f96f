package vellenix.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;

/**
 * Checks that every registered wand focus has a distinct sorting key. The
 * focus wheel and the focus pouch/backpack selection use this key as the
 * focus identity, so a shared key hides one of the foci.
 */
public final class FocusKeyValidation {
    /**
     * Static helpers only; no instances.
     */
    private FocusKeyValidation() {}

    /** One registered focus: its item id and its sorting key. */
    public record Entry(String itemId, String key) {}

    /** Fails the load instead of shipping a focus that can never be selected. */
    public static void setup(final FMLCommonSetupEvent event) {
        verifyRegisteredFoci();
    }

    /**
     * Throws IllegalStateException listing every shared key; foci whose key cannot be read are
     * only logged.
     */
    public static void verifyRegisteredFoci() {
        List<Entry> entries = new ArrayList<>();
        List<String> unreadable = new ArrayList<>();

        for (Item item : ForgeRegistries.ITEMS) {
            if (!(item instanceof WandFocusItem focus)) continue;
            // String.valueOf turns a missing registry key into "null" instead of throwing.
            String itemId = String.valueOf(ForgeRegistries.ITEMS.getKey(item));
            try {
                // LinkageError is caught too, so one focus with a broken class does not stop the
                // check for the rest.
                entries.add(new Entry(itemId, focus.sortingKey(new ItemStack(item))));
            } catch (RuntimeException | LinkageError e) {
                // Foci whose key cannot be read are reported and left out of the check.
                unreadable.add(itemId + " (" + e.getClass().getSimpleName() + ")");
            }
        }

        if (!unreadable.isEmpty()) {
            VelleNix.LOGGER.warn("Could not read sorting keys for wand foci {}; "
                    + "they are excluded from the uniqueness check", unreadable);
        }

        Map<String, List<String>> duplicates = duplicates(entries);
        if (!duplicates.isEmpty()) {
            throw new IllegalStateException(describe(duplicates));
        }

        VelleNix.LOGGER.info("Verified {} registered wand foci have distinct sorting keys",
                entries.size());
    }

    /** Groups the item ids that would collide on the same focus key. */
    public static Map<String, List<String>> duplicates(List<Entry> entries) {
        // Linked collections keep registry order in the report, and the set counts one item id
        // only once per key.
        Map<String, LinkedHashSet<String>> byKey = new LinkedHashMap<>();
        for (Entry entry : entries) {
            byKey.computeIfAbsent(entry.key(), k -> new LinkedHashSet<>()).add(entry.itemId());
        }

        Map<String, List<String>> duplicates = new LinkedHashMap<>();
        byKey.forEach((key, itemIds) -> {
            // Only keys held by more than one distinct item id are reported.
            if (itemIds.size() > 1) {
                duplicates.put(key, List.copyOf(itemIds));
            }
        });
        return duplicates;
    }

    /**
     * Builds one message listing every shared key with its item ids, separated by semicolons.
     */
    public static String describe(Map<String, List<String>> duplicates) {
        String detail = duplicates.entrySet().stream()
                .map(e -> "'" + e.getKey() + "' is shared by " + String.join(", ", e.getValue()))
                .collect(Collectors.joining("; "));
        return "Duplicate wand focus sorting keys: " + detail + ". Every focus item must "
                + "return a unique sortingPrefix(); the focus wheel and the focus "
                + "pouch/backpack selection use this key as the focus identity, so a "
                + "duplicate hides one focus entirely.";
    }
}
