package vellenix.content;

import net.minecraft.world.item.ItemStack;

/** When a stored stack counts as the stack a golem asks for. */
public final class GolemItemMatching {
    private GolemItemMatching() {}

    /** Toggles 5, 6 and 7 of the golem's menu loosen the match: damage, then tag data, then item tags. */
    public static boolean matches(ItemStack stored, ItemStack request, GolemConfiguration config) {
        // Each toggle loosens the match on its own; they can be combined.
        return matches(stored, request, config.toggle(5), config.toggle(6), config.toggle(7));
    }

    public static boolean matches(ItemStack a, ItemStack b, boolean ignoreDamage, boolean ignoreNbt, boolean shareTags) {
        // An empty stack never matches, so an empty filter slot names nothing.
        if (a.m_41619_() || b.m_41619_()) return false;
        if (a.m_41720_() != b.m_41720_()) {
            // Two kinds match by tag only when they share one, such as two kinds of logs.
            return shareTags && a.m_204131_().anyMatch(b::m_204117_);
        }
        // For the same item, damage must be equal unless it is ignored.
        if (!ignoreDamage && a.m_41773_() != b.m_41773_()) return false;
        return ignoreNbt || java.util.Objects.equals(data(a), data(b));
    }

    /** The stack's tag data without its damage, which is compared on its own; null when nothing else is left. */
    private static net.minecraft.nbt.CompoundTag data(ItemStack stack) {
        if (!stack.m_41782_()) return null;
        // The tag is copied, so removing Damage leaves the stack itself unchanged.
        var tag = stack.m_41783_().m_6426_();
        tag.m_128473_("Damage");
        // A tag holding only Damage counts the same as no tag at all.
        return tag.m_128456_() ? null : tag;
    }
}
