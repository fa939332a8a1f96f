package thaumcraft.api.golems;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import thaumcraft.api.aspects.IEssentiaStorage;

/** Essentia storages of add-on blocks that essentia golems fill and drain, asked before any other lookup. */
public final class GolemEssentiaProviders {
    /**
     * Copy-on-write, so lookups can iterate while add-ons register.
     */
    private static final List<BiFunction<BlockEntity, Direction, IEssentiaStorage>> PROVIDERS = new CopyOnWriteArrayList<>();

    private GolemEssentiaProviders() {}

    public static void register(BiFunction<BlockEntity, Direction, IEssentiaStorage> provider) { PROVIDERS.add(provider); }

    /** The first storage a provider gives for the block entity's face, or null. */
    public static IEssentiaStorage find(BlockEntity blockEntity, Direction face) {
        // Providers are never asked about a null block entity.
        if (blockEntity == null) return null;
        for (var provider : PROVIDERS) {
            var storage = provider.apply(blockEntity, face);
            // A null answer passes the face on to the next provider; the first non-null storage
            // wins.
            if (storage != null) return storage;
        }
        return null;
    }
}
