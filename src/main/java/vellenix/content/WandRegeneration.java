package vellenix.content;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.IntUnaryOperator;

import net.minecraft.nbt.CompoundTag;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

/**
 * A regenerating rod refills itself slowly: once a second it picks one primal still below its
 * share of capacity, and the wand then offers that primal one vis.
 */
public final class WandRegeneration {
    static final int INTERVAL = 20;

    private WandRegeneration() {}

    /**
     * Returns the tag of the primal to refill on this tick, chosen with random(bound), or empty
     * when it is not time, the rod does not regenerate, or every primal is at its share.
     */
    public static Optional<String> tick(CompoundTag tag, int tickCount, AspectCatalog catalog,
        IntUnaryOperator random, WandParts.Rod rod, int capacity) {
        if (rod.regeneration <= 0 || tickCount % INTERVAL != 0) return Optional.empty();
        int limit = (int)(capacity * rod.regeneration);
        var low = new ArrayList<Aspect>();
        for (Aspect aspect : catalog.primals()) if (WandVis.stored(tag, aspect) < limit) low.add(aspect);
        if (low.isEmpty()) return Optional.empty();
        return Optional.of(low.get(random.applyAsInt(low.size())).tag());
    }
}
