// Stand-in for the game's SpawnPlacements: each entity type's natural spawn placement and rule, as the
// mods register them through Forge's SpawnPlacementRegisterEvent.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;

public final class SpawnPlacements {
    private static final Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> PLACEMENTS = new ConcurrentHashMap<>();

    private SpawnPlacements() {
    }

    /** getPlacementType: no restrictions for a type nobody registered */
    public static Type m_21752_(EntityType<?> type) {
        SpawnPlacementRegisterEvent.Placement<?> placement = PLACEMENTS.get(type);
        return placement == null ? Type.NO_RESTRICTIONS : placement.type();
    }

    /** checkSpawnRules: the registered rule decides; a type without one may spawn */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        SpawnPlacementRegisterEvent.Placement<T> placement = (SpawnPlacementRegisterEvent.Placement<T>) PLACEMENTS.get(type);
        return placement == null || placement.predicate().m_217080_(type, level, reason, pos, random);
    }

    /** fireSpawnPlacementEvent: Forge's hook; the host hands in how it posts to every mod's bus. */
    public static void fireSpawnPlacementEvent(Consumer<SpawnPlacementRegisterEvent> post) {
        SpawnPlacementRegisterEvent event = new SpawnPlacementRegisterEvent(Map.copyOf(PLACEMENTS));
        post.accept(event);
        PLACEMENTS.putAll(event.placements());
    }

    /** Type: where a type's natural spawns are placed */
    public enum Type {
        ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA
    }

    /** SpawnPredicate: whether a type may spawn at the position */
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        /** test */
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }
}
