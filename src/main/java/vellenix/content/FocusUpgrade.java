package vellenix.content;

import java.util.Optional;

/**
 * Upgrades a focus can carry. The id is what a focus stores; id 1 is the cost-free level that
 * CastingWandItem reads directly.
 */
public enum FocusUpgrade {
    /**
     * Ids are stored on foci, so changing one changes what existing foci carry; 9 and 12 to 19 are
     * unused and byId gives empty for them.
     */
    POTENCY(0, "potentia"),
    FRUGAL(1, "fames"),
    SILK_TOUCH(2, "fabrico"),
    DOWSING(3, "sensus"),
    TREASURE(4, "lucrum"),
    ENLARGE(5, "motus"),
    // Portable hole: a longer-lasting hole. Equal trade: the architect's area mode.
    EXTEND(6, "vinculum"),
    /**
     * Aspects may repeat (fabrico here and on SILK_TOUCH); only the id is looked up.
     */
    ARCHITECT(7, "fabrico"),
    // Primal focus: the orb homes on the nearest target.
    SEEKER(8, "sensus"),
    CHAIN_LIGHTNING(10, "vinculum"),
    // Shock focus: each cast throws an orb that shocks all around where it lands.
    EARTH_SHOCK(11, "terra"),
    // Frost focus upgrades: extra slowness, a spray of small shards, one big bouncing shard.
    ALCHEMISTS_FROST(20, "gelum"),
    SCATTERSHOT(21, "telum"),
    ICE_BOULDER(22, "gelum");

    public final int id;
    /** The aspect the focal manipulator charges for this upgrade, in its primals. */
    public final String aspect;

    FocusUpgrade(int id, String aspect) {
        this.id = id;
        this.aspect = aspect;
    }

    public static Optional<FocusUpgrade> byId(int id) {
        for (FocusUpgrade upgrade : values()) {
            if (upgrade.id == id) return Optional.of(upgrade);
        }
        return Optional.empty();
    }
}
