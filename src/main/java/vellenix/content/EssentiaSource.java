package vellenix.content;

import java.util.List;

import net.minecraft.core.GlobalPos;

import vellenix.aspect.Aspect;

/**
 * A block entity or entity that infusion and other consumers may draw essentia from, found by
 * EssentiaSources.
 */
public interface EssentiaSource {
    boolean contains(Aspect aspect, int quantity);

    boolean takeFromContainer(Aspect aspect, int quantity);

    /** Mirrors pass essentia on from elsewhere; consumers may skip them. */
    default boolean mirror() {
        return false;
    }

    /** Where a mirror draws from; null when it is no mirror or is unlinked. */
    default GlobalPos mirrorDestination() {
        return null;
    }

    /**
     * The sources whose stock this one stands for. A plain store lists only itself; a source that
     * only passes essentia on lists the stores behind it.
     */
    default List<EssentiaSource> availabilitySources() {
        return List.of(this);
    }

    /** Sources sharing one store report the same identity, so the store is counted once. */
    default Object availabilityIdentity() {
        return this;
    }

    /**
     * How much of an aspect could be drawn. A source that shows its aspects reports them; any
     * other only tells whether it holds at least one.
     */
    default int availableAmount(Aspect aspect) {
        // A store that does not show its aspects and holds 5 still reports 1, so any figure from
        // it is a lower bound.
        if (this instanceof RevealedAspectContainer revealed) return revealed.revealedAspects().amount(aspect);
        return contains(aspect, 1) ? 1 : 0;
    }
}
