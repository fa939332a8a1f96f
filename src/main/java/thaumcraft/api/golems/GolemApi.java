package thaumcraft.api.golems;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import vellenix.content.GolemEntity;
import vellenix.content.GolemMaterial;

/** Golem materials and tasks that add-ons register by id; a golem names them in its configuration. */
public final class GolemApi {
    /**
     * Concurrent maps, so registration and lookup may happen on different threads. Registering an
     * id again replaces the earlier entry.
     */
    private static final Map<ResourceLocation, Material> MATERIALS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Task> TASKS = new ConcurrentHashMap<>();

    private GolemApi() {}

    /** What a golem body is made of: its slots, cargo, strength, health, armor, healing, speed and element. */
    public record Material(int upgrades, int carry, int strength, int health, int armor, int regenerationDelay,
                           float speed, boolean sinks, boolean fireResistant) {
        /**
         * Copies a GolemMaterial field by field, so its values can be looked up like a registered
         * material.
         */
        public static Material legacy(GolemMaterial material) {
            return new Material(material.upgrades, material.carry, material.strength, material.health, material.armor,
                    material.regenerationDelay, material.speed, material.sinks(), material.fireResistant);
        }
    }

    /** A task that installs its own goals in place of a core's. */
    public interface Task {
        void install(GolemEntity golem, GoalSelector goals, GoalSelector targets);
    }

    /**
     * Materials and tasks are kept in separate maps, so one id may name both.
     */
    public static void register(ResourceLocation id, Material material) { MATERIALS.put(id, material); }
    public static void register(ResourceLocation id, Task task) { TASKS.put(id, task); }
    /**
     * Empty for an unknown id, never null.
     */
    public static Optional<Material> material(ResourceLocation id) { return Optional.ofNullable(MATERIALS.get(id)); }
    public static Optional<Task> task(ResourceLocation id) { return Optional.ofNullable(TASKS.get(id)); }
}
