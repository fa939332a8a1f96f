package vellenix.content;

/**
 * What a golem body is made of. Ordinals are saved, and the lowercase name makes the placer's id
 * (golem_straw ... golem_thaumium), so the order and names stay fixed.
 */
public enum GolemMaterial {
    // health, armor, carry, strength, speed, regeneration delay, upgrade slots, sinks, fire resistant
    STRAW(10, 0, 1, 0, 0.48f, 100, 1, false, false),
    WOOD(20, 2, 4, 1, 0.42f, 120, 1, false, false),
    TALLOW(20, 2, 8, 1, 0.42f, 80, 1, false, false),
    CLAY(25, 4, 8, 2, 0.38f, 160, 2, false, true),
    FLESH(15, 0, 4, 1, 0.45f, 40, 1, false, false),
    STONE(30, 6, 16, 3, 0.32f, 200, 2, true, false),
    IRON(35, 8, 16, 4, 0.34f, 240, 2, true, false),
    /**
     * New materials go after THAUMIUM so the saved ordinals of the existing ones stay the same.
     */
    THAUMIUM(40, 10, 32, 3, 0.4f, 100, 3, true, true);

    /**
     * Carry, strength and upgrades are read straight from these public fields.
     */
    public final int health, armor, carry, strength, regenerationDelay, upgrades;
    public final float speed;
    public final boolean fireResistant;
    private final boolean sinks;

    /**
     * The argument order matches the column comment above the constants, with sinks coming before
     * fireResistant.
     */
    GolemMaterial(int health, int armor, int carry, int strength, float speed, int regenerationDelay, int upgrades,
                  boolean sinks, boolean fireResistant) {
        this.health = health;
        this.armor = armor;
        this.carry = carry;
        this.strength = strength;
        this.speed = speed;
        this.regenerationDelay = regenerationDelay;
        this.upgrades = upgrades;
        this.sinks = sinks;
        this.fireResistant = fireResistant;
    }

    /** Heavy bodies walk along the bottom of water instead of floating. */
    public boolean sinks() { return sinks; }

    /** An unknown saved id gives the weakest body rather than failing the load. */
    public static GolemMaterial fromLegacy(byte id) { return id >= 0 && id < values().length ? values()[id] : STRAW; }
}
