package vellenix.aspect.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.recipe.GeneratedAspectLimit;
import vellenix.aspect.recipe.InferenceLimits;

/**
 * Item aspect rules looked up by item id. A table gives an item the values of its most specific
 * matching rule; an additive resolver sums every matching rule, as bonuses stack.
 */
public class ItemAspectResolver {
    private final List<ItemAspectRule> rules;
    private final AspectCatalog catalog;
    private final boolean additive;
    private final InferenceLimits limits;
    private final BiPredicate<String, String> itemTags;
    /**
     * A rule that lists several ids gets one entry per id, all sharing the rule's position as
     * their order.
     */
    private final Map<String, List<Entry>> named = new HashMap<>();
    private final List<Entry> wildcard = new ArrayList<>();
    /** Registry tag answers by item and tag, kept until tags reload (see clearTagCache). */
    private final Map<String, Boolean> tagCache = new ConcurrentHashMap<>();

    /** A table of plain values, read against the live registry's tags. */
    public ItemAspectResolver(List<ItemAspectRule> rules, AspectCatalog catalog) {
        // A table, not additive: the most specific match wins.
        this(rules, catalog, false, InferenceLimits.server(), AspectRegistryTargets.itemTags());
    }

    public ItemAspectResolver(List<ItemAspectRule> rules, AspectCatalog catalog, boolean additive, InferenceLimits limits,
            BiPredicate<String, String> itemTags) {
        // Copied, so list positions stay valid as the order of each entry.
        this.rules = List.copyOf(rules);
        this.catalog = catalog;
        this.additive = additive;
        this.limits = limits;
        this.itemTags = itemTags;
        for (int i = 0; i < this.rules.size(); i++) {
            ItemAspectRule rule = this.rules.get(i);
            for (String id : rule.items()) {
                if (id.equals("*")) {
                    wildcard.add(new Entry(i, rule, false));
                } else {
                    // A rule that lists both "*" and an id, or lists an id twice, gets two entries
                    // for that id; in an additive resolver it is then counted twice.
                    named.computeIfAbsent(id, key -> new ArrayList<>()).add(new Entry(i, rule, true));
                }
            }
        }
    }

    private record Entry(int order, ItemAspectRule rule, boolean named) {
        /** NBT rules are the most specific, then rules that name the item, then "*" rules. */
        int specificity() {
            // NBT plus a named id scores 3, NBT plus "*" scores 2, a named id alone 1, and "*"
            // alone 0. So a wildcard NBT rule outranks a plain named one.
            return (rule.nbt().isEmpty() ? 0 : 2) + (named ? 1 : 0);
        }
    }

    public Optional<AspectAmounts> resolve(String id, Predicate<String> hasTag) {
        return resolve(id, hasTag, null);
    }

    /**
     * Empty when no rule matches; a matching rule with no aspects gives an empty, present value.
     * In a table the later of two equally specific rules wins.
     */
    public Optional<AspectAmounts> resolve(String id, Predicate<String> hasTag, CompoundTag nbt) {
        List<Entry> matched = candidates(id).stream()
                .filter(entry -> entry.rule().requiredTag() == null || hasTag.test(entry.rule().requiredTag()))
                .filter(entry -> entry.rule().nbt().test(nbt))
                .toList();
        if (matched.isEmpty()) return Optional.empty();
        if (!additive) {
            // Ties in specificity go to the later rule: of two plain named rules at positions 4
            // and 9, the rule at 9 wins.
            Entry best = matched.stream()
                    .max(Comparator.comparingInt(Entry::specificity).thenComparingInt(Entry::order))
                    .orElseThrow();
            return Optional.of(amounts(best.rule()));
        }
        // Additive: every match is summed, whatever its specificity or order.
        AspectAmounts sum = new AspectAmounts();
        matched.forEach(entry -> sum.add(amounts(entry.rule())));
        return Optional.of(sum);
    }

    /**
     * The editor's edits for a stack. The server's tables hold none; an editor's own resolver
     * answers here.
     */
    public Optional<AspectAmounts> editorOverride(String id, Predicate<String> hasTag, CompoundTag nbt) {
        return Optional.empty();
    }

    /** Whether an NBT rule may apply to the item, whatever NBT a stack of it carries. */
    public boolean hasNbtRules(String id) {
        // Required tags are read from the registry here, and the NBT condition itself is not
        // tested.
        return candidates(id).stream().anyMatch(entry -> !entry.rule().nbt().isEmpty() && registryTagged(id, entry.rule()));
    }

    /**
     * The NBT conditions a stack meets, as text: empty when it meets none, so stacks that differ
     * only in NBT no rule reads stay alike.
     */
    public String nbtIdentity(String id, Predicate<String> hasTag, CompoundTag nbt) {
        return candidates(id).stream()
                .filter(entry -> !entry.rule().nbt().isEmpty() && entry.rule().nbt().test(nbt))
                .filter(entry -> entry.rule().requiredTag() == null || hasTag.test(entry.rule().requiredTag()))
                .map(entry -> entry.rule().nbt().json().toString())
                .distinct()
                .collect(Collectors.joining("|"));
    }

    /** Whether any rule may apply to the item, its tags taken from the registry. */
    public boolean contains(String id) {
        return candidates(id).stream().anyMatch(entry -> registryTagged(id, entry.rule()));
    }

    public void clearTagCache() {
        tagCache.clear();
    }

    public int ruleCount() {
        return rules.size();
    }

    /** The ids rules name outright, without "*". */
    Set<String> items() {
        return Set.copyOf(named.keySet());
    }

    /** The item's tags as the registry has them, for lookups without a stack. */
    Predicate<String> registryTags(String id) {
        // Cached per item and tag, so this answers from the registry, not from any particular
        // stack.
        return tag -> tagCache.computeIfAbsent(id + "#" + tag, key -> itemTags.test(id, tag));
    }

    private boolean registryTagged(String id, ItemAspectRule rule) {
        return rule.requiredTag() == null || registryTags(id).test(rule.requiredTag());
    }

    private List<Entry> candidates(String id) {
        // Copied, so adding wildcard entries never changes the index's own lists.
        List<Entry> result = new ArrayList<>(named.getOrDefault(id, List.of()));
        if (!wildcard.isEmpty()) {
            result.addAll(wildcard);
            // Named lists are already in rule order; the sort is needed only to merge in the
            // wildcard entries. List.sort is stable, so entries from one rule keep their relative
            // order.
            result.sort(Comparator.comparingInt(Entry::order));
        }
        return result;
    }

    private AspectAmounts amounts(ItemAspectRule rule) {
        AspectAmounts result = new AspectAmounts();
        // Aspects the catalog does not know are left out rather than failing the whole item.
        rule.aspects().forEach(quantity -> catalog.find(quantity.aspect()).ifPresent(aspect -> result.add(aspect, quantity.amount())));
        // Inferred values are held to the inference ceiling; written values stand as written.
        return rule.generated() ? GeneratedAspectLimit.apply(result, catalog, limits) : result;
    }
}
