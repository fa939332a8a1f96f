/*
 * Decides whether a golem's filters allow an aspect for a marker of a given colour.
 */
package vellenix.content;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;

public final class GolemEssentiaFilters {
    private GolemEssentiaFilters() {}

    public static boolean matches(GolemWorkHost host, Aspect aspect, int markerColor) {
        // A null aspect never matches, and when there are no filters any aspect passes.
        if (aspect == null) return false;
        if (host.filters().isEmpty()) return true;
        for (int i = 0; i < host.filters().size(); i++) {
            ItemStack sample = host.filters().sample(i);
            if (sample.m_41619_()) continue;
            boolean matches = sample.m_41720_() instanceof StoredAspectItem item && item.storedAspects(sample).aspects().contains(aspect);
            if (!matches && sample.m_41782_())
                // Otherwise compare against an aspect tag stored under "AspectFilter".
                matches = aspect.tag().equals(sample.m_41783_().m_128461_("AspectFilter"));
            // A sample that matches the aspect still needs the colour check. That check is skipped
            // when the marker colour is -2, when upgrades(4) is zero, or when the filter colour is
            // negative. For example, filter colour 3 against marker colour 5 fails, and the next
            // sample is tried.
            if (matches && (markerColor == -2 || host.configuration().upgrades(4) == 0 || host.filters().color(i) < 0 || host.filters().color(i) == markerColor))
                return true;
        }
        return false;
    }
}
