package vellenix.aspect.item;

import java.util.List;

/**
 * Aspects for the listed item ids ("*" for any item), optionally only for items in a tag and with
 * matching NBT; generated rules come from inference rather than hand-written data.
 */
public record ItemAspectRule(
    List<String> items,
    String requiredTag,
    List<Quantity> aspects,
    boolean generated,
    ItemNbtPredicate nbt
) {
    public ItemAspectRule {
        // Copied, so the rule cannot change after construction; a null list or a null element
        // throws.
        items = List.copyOf(items);
        aspects = List.copyOf(aspects);
    }

    public record Quantity(String aspect, int amount) {
    }
}
