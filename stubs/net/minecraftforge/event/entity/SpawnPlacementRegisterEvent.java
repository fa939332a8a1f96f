// Stand-in for Forge's SpawnPlacementRegisterEvent: mods set or combine entity types' spawn placements
// on their mod bus.
package net.minecraftforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    private final Map<EntityType<?>, Placement<?>> placements;

    public SpawnPlacementRegisterEvent(Map<EntityType<?>, Placement<?>> existing) {
        this.placements = new HashMap<>(existing);
    }

    /**
     * REPLACE sets the placement and rule; AND and OR keep a type's placement and join the new rule
     * to its old one (a type with none takes the new one whole).
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placement, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement<T> old = (Placement<T>) placements.get(type);
        if (old == null || operation == Operation.REPLACE) {
            placements.put(type, new Placement<>(placement, heightmap, predicate));
            return;
        }
        SpawnPlacements.SpawnPredicate<T> first = old.predicate();
        SpawnPlacements.SpawnPredicate<T> joined = operation == Operation.AND
            ? (t, level, reason, pos, random) -> first.m_217080_(t, level, reason, pos, random) && predicate.m_217080_(t, level, reason, pos, random)
            : (t, level, reason, pos, random) -> first.m_217080_(t, level, reason, pos, random) || predicate.m_217080_(t, level, reason, pos, random);
        placements.put(type, new Placement<>(old.type(), old.heightmap(), joined));
    }

    /** Every type's placement after the listeners ran. */
    public Map<EntityType<?>, Placement<?>> placements() {
        return Map.copyOf(placements);
    }

    public record Placement<T extends Entity>(SpawnPlacements.Type type, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate) {
    }

    public enum Operation {
        OR, AND, REPLACE
    }
}
