package vellenix.aspect.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

/** Picks an entity's rule from its facts and adds the contributions those facts meet. */
public class EntityAspectResolver {
    private final List<EntityAspectRule> rules;
    private final Map<String, List<EntityAspectRule>> byEntity = new HashMap<>();
    private final AspectCatalog catalog;
    private final EntityAspectContributions contributions;

    public EntityAspectResolver(List<EntityAspectRule> rules, AspectCatalog catalog, EntityAspectContributions contributions) {
        // Copied, so later changes to the caller's list cannot drift from the byEntity index built
        // below.
        this.rules = List.copyOf(rules);
        this.catalog = catalog;
        this.contributions = contributions;
        // Each entity's list keeps the rule order given. The tie-break in rule depends on that
        // order. Duplicate rules are all kept.
        this.rules.forEach(rule -> byEntity.computeIfAbsent(rule.entity(), k -> new ArrayList<>()).add(rule));
    }

    /**
     * Empty when no rule of the entity fits the facts; contributions alone give no result, since
     * the scan identity is built from the rule.
     */
    public Optional<Result> resolve(EntityFacts facts) {
        // Contributions are added on top of the rule's amounts. The scan hash depends only on the
        // rule and the four flags, never on contributions.
        return rule(facts).map(rule -> new Result(rule.amounts(catalog).add(contributions.of(facts)), scanHash(rule, facts)));
    }

    /** The most specific rule of the entity that fits the facts. */
    Optional<EntityAspectRule> rule(EntityFacts facts) {
        // Only a strictly more specific rule replaces the best so far, so data order breaks ties.
        return byEntity.getOrDefault(facts.id(), List.of()).stream()
            .filter(rule -> rule.fits(facts))
            .reduce((best, next) -> next.specificity() > best.specificity() ? next : best);
    }

    public List<EntityAspectRule> rules() {
        return rules;
    }

    /**
     * Same string research requirements hash for each flag subset: legacy name, qualifier, the
     * set flags in fixed order, then the rule's golem material.
     */
    private static int scanHash(EntityAspectRule rule, EntityFacts facts) {
        // For example, legacy name "Pig", an empty qualifier, only child set and no material give
        // "PigCHILD". Reordering or renaming the flag words changes every hash.
        String identity = rule.legacyName() + rule.qualifier();
        if (facts.child()) identity += "CHILD";
        if (facts.villager()) identity += "VILLAGER";
        if (facts.flashing()) identity += "FLASHING";
        if (facts.powered()) identity += "POWERED";
        // A null material adds nothing, so a general rule hashes exactly as its name, qualifier
        // and flags.
        identity += rule.golemMaterial() == null ? "" : rule.golemMaterial();
        return identity.hashCode();
    }

    public record Result(AspectAmounts aspects, int scanHash) {}
}
