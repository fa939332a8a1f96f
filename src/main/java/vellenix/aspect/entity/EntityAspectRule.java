package vellenix.aspect.entity;

import java.util.List;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;

/**
 * Base aspects of one entity type. The legacy name, qualifier and golem material also make up
 * the scan identity research clues are keyed by.
 *
 * @param qualifier     empty for a rule that fits every variant
 * @param golemMaterial null for a rule that fits every material
 */
public record EntityAspectRule(
    String entity,
    String legacyName,
    String qualifier,
    String golemMaterial,
    List<Quantity> aspects
) {
    public EntityAspectRule {
        // Copied so the record cannot change through the caller's list. A null list or a null
        // element throws here.
        aspects = List.copyOf(aspects);
    }

    public record Quantity(String aspect, int amount) {}

    /** Unknown aspect tags throw, so a bad row fails where it is used rather than reading as nothing. */
    public AspectAmounts amounts(AspectCatalog catalog) {
        var result = new AspectAmounts();
        aspects.forEach(q -> result.add(catalog.require(q.aspect()), q.amount()));
        return result;
    }

    boolean fits(EntityFacts facts) {
        // An empty qualifier fits even a null variant. A non-empty qualifier never fits a null
        // variant, since equals(null) is false.
        return (qualifier.isEmpty() || qualifier.equals(facts.variant()))
            && (golemMaterial == null || golemMaterial.equals(facts.material()));
    }

    /** Rules naming a variant or material outrank the general rule of the same entity. */
    int specificity() {
        // Ranges from 0 to 2, so a rule naming both a variant and a material beats one naming only
        // one of them.
        return (qualifier.isEmpty() ? 0 : 1) + (golemMaterial == null ? 0 : 1);
    }
}
