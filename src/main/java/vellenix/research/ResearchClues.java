/*
 * Builds item and entity clues for `ResearchRules` and restores item clues from a player's scan
 * history. `dropped` and `block` turn a stack or a scanned block target into an `ItemClue` whose
 * predicate compares a trigger through `ResearchItemMatch`. The comparison uses an item key, a
 * damageable flag, tag data and item tags. `restoreKnownItems` has the rules re-check item
 * triggers against the OBJECT scans kept in `PlayerKnowledge`. Only the "quicksilver" ore name
 * maps to an item tag.
 */
package vellenix.research;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.entity.EntityAspects;
import vellenix.aspect.item.BlockScanMapping;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.aspect.item.LegacyItemMappings;
import vellenix.aspect.recipe.RecipeAspectData;
import vellenix.aspect.recipe.RecipeAspects;

public class ResearchClues {
    private ResearchClues() {
    }

    public static List<String> restoreKnownItems(PlayerKnowledge knowledge) {
        // With no object scans, nothing can match, so the rules are not built at all.
        if (knowledge.scannedKeys(PlayerKnowledge.ScanKind.OBJECT).isEmpty()) {
            return List.of();
        }
        var displays = ResearchDisplayItems.bundled();
        return ResearchCatalogs.rules().restoreItemClues(knowledge, trigger -> {
            // Triggers that carry tag data are never restored. Ore triggers match only for
            // quicksilver, when any item in its tag was scanned.
            if (trigger.nbt().isPresent()) {
                return false;
            }
            if (trigger.ore().isPresent()) {
                if (!trigger.ore().get().equals("quicksilver")) {
                    return false;
                }
                var tag = ItemTags.create(
                        ResourceLocation.parse(materialTag(trigger.ore().get())));
                var items = ForgeRegistries.ITEMS.tags();
                // When the registry offers no tag manager, the ore trigger counts as not matched.
                if (items != null) {
                    for (var item : items.getTag(tag)) {
                        var stack = new ItemStack(item);
                        if (!stack.m_41619_()
                                && knowledge.scanned(PlayerKnowledge.ScanKind.OBJECT,
                                ScanIdentity.item(stack))) {
                            return true;
                        }
                    }
                }
                return false;
            }
            // At least one attempt is made. A display entry with 3 variants calls `resolve` with
            // 0, 1000 and 2000, and any one scanned result is enough.
            int variants = displays.find(trigger)
                    .map(entry -> Math.max(1, entry.variants().size()))
                    .orElse(1);
            for (int i = 0; i < variants; i++) {
                var stack = displays.resolve(trigger, i * 1000L);
                if (stack.isPresent() && knowledge.scanned(PlayerKnowledge.ScanKind.OBJECT,
                        ScanIdentity.item(stack.get()))) {
                    return true;
                }
            }
            return false;
        });
    }

    public static ResearchRules.ItemClue dropped(ItemStack original) {
        var snapshot = original.m_255036_(1);
        // When `ItemStackAspects` has no identity, the registry name with metadata 0 is used.
        var key = ItemStackAspects.identity(snapshot).orElseGet(() -> new RecipeAspectData.Key(
                ForgeRegistries.ITEMS.getKey(snapshot.m_41720_()).toString(), 0));
        var nbt = snapshot.m_41782_() ? snapshot.m_41783_().m_6426_() : null;
        if (nbt != null && snapshot.m_41720_().m_41465_() && nbt.m_128441_("Damage")) {
            // Damage of a damageable item is not part of the clue's tag data.
            nbt.m_128473_("Damage");
            if (nbt.m_128456_()) {
                nbt = null;
            }
        }
        return item(key, snapshot.m_41763_(), nbt, tags(snapshot));
    }

    public static ResearchRules.ItemClue block(BlockScanMapping.Target target) {
        // A target with no legacy key, or one with no scan key, leaves `key` null.
        var key = target.legacyKey() == null ? null
                : LegacyItemMappings.identity().scanKey(target.legacyKey());
        var properties = key == null ? null
                : RecipeAspects.data().items().get(key.item());
        Set<String> tags = Set.of();
        String modern = target.modernItem();
        // When the scan key differs from the legacy key, the modern item is recomputed as the
        // alphabetically first modern id that maps to that key. If both a:x and b:y map to it, a:x
        // is chosen, so the result does not depend on map order.
        if (key != null && !key.equals(target.legacyKey())) {
            modern = LegacyItemMappings.identity().items().entrySet().stream()
                    .filter(entry -> entry.getValue().equals(key))
                    .map(Map.Entry::getKey)
                    .sorted()
                    .findFirst()
                    .orElse(null);
        }
        if (modern != null) {
            // A registry lookup that returns null throws here.
            tags = tags(new ItemStack(Objects.requireNonNull(
                    ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(modern)))));
        }
        // Uses the scan key if there is one, otherwise the modern id with metadata 0, otherwise
        // null.
        var resolvedKey = key != null ? key : modern == null ? null
                : new RecipeAspectData.Key(modern, 0);
        // Block clues carry no tag data; damageable is taken from recipe aspect data and is false
        // when there is none.
        return item(resolvedKey, properties != null && properties.damageable(), null, tags);
    }

    public static Optional<ResearchRules.Clue> entity(Entity entity) {
        return EntityAspects.legacyName(entity).map(ResearchRules.EntityClue::new);
    }

    private static Set<String> tags(ItemStack stack) {
        // Collects the id of every tag on the stack as a string.
        return stack.m_204131_().map(tag -> tag.f_203868_().toString())
                .collect(Collectors.toUnmodifiableSet());
    }

    private static ResearchRules.ItemClue item(RecipeAspectData.Key key,
            boolean damageable, CompoundTag nbt, Set<String> tags) {
        return new ResearchRules.ItemClue(trigger -> {
            // True only for a quicksilver ore trigger whose tag is among the stack's tags; other
            // ore names never reach `materialTag` here.
            boolean material = trigger.ore().filter("quicksilver"::equals)
                    .map(ResearchClues::materialTag)
                    .filter(tags::contains).isPresent();
            // A clue without tag data matches only a trigger without `nbt`, since both sides are
            // null.
            return ResearchItemMatch.matches(trigger, key, damageable,
                    Objects.equals(nbt, readNbt(trigger.nbt())), material);
        });
    }

    /**
     * Only "quicksilver" is mapped; any other name throws. Both callers in this class check for
     * "quicksilver" before calling.
     */
    public static String materialTag(String legacyOre) {
        return switch (legacyOre) {
            case "quicksilver" -> "forge:quicksilver";
            default -> throw new IllegalArgumentException(
                    "Unmapped research trigger material " + legacyOre);
        };
    }

    /**
     * Returns null when the trigger has no tag data.
     */
    public static CompoundTag readNbt(Optional<String> nbt) {
        return nbt.map(LegacyStackNbt::read).orElse(null);
    }
}
