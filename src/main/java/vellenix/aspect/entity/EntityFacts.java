package vellenix.aspect.entity;

/**
 * What the resolver knows of one entity. The four flags are the ones a scan tells apart;
 * variant and material pick among an entity's rules; living and fireTicks only drive
 * contributions.
 *
 * @param variant  the entity's variant name, matched against a rule's qualifier; null when none
 * @param material the golem material name (e.g. "WOOD"); null for entities that are no golem
 */
public record EntityFacts(
    String id,
    String variant,
    boolean child,
    boolean villager,
    boolean flashing,
    boolean powered,
    boolean living,
    int fireTicks,
    String material
) {
    public boolean burning() {
        // Zero and negative tick counts both read as not burning.
        return fireTicks > 0;
    }
}
