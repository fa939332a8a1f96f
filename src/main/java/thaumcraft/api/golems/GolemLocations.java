package thaumcraft.api.golems;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import thaumcraft.api.aspects.IEssentiaStorage;

/** Where an anchor is now, as the add-on that moves it says, with the storages found there. */
public final class GolemLocations {
    /**
     * Resolvers are asked in registration order. The copy-on-write list lets one register while a
     * lookup is iterating.
     */
    private static final List<BiFunction<ServerLevel, GolemAnchor, Target>> RESOLVERS = new CopyOnWriteArrayList<>();

    private GolemLocations() {}

    /** Any of the storages may be null when the place has none of that kind. */
    public record Target(Vec3 center, Direction face, IItemHandler items, IFluidHandler fluids, IEssentiaStorage essentia) {}

    /**
     * There is no duplicate check, so a resolver registered twice is asked twice.
     */
    public static void register(BiFunction<ServerLevel, GolemAnchor, Target> resolver) { RESOLVERS.add(resolver); }

    /** Null for no anchor, or one that no resolver finds. */
    public static Target resolve(ServerLevel level, GolemAnchor anchor) {
        if (anchor == null) return null;
        for (var resolver : RESOLVERS) {
            // The first non-null target wins, so an earlier resolver shadows later ones for the
            // same anchor.
            Target target = resolver.apply(level, anchor);
            if (target != null) return target;
        }
        return null;
    }
}
