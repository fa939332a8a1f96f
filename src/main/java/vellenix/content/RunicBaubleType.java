package vellenix.content;

import java.util.Locale;

/**
 * The runic baubles: a ring, an amulet and a girdle give shield points of their own, and each
 * upgraded one also brings one shield upgrade.
 */
public enum RunicBaubleType {
    /**
     * Each upgraded bauble keeps the slot and shield points of its plain counterpart; only the
     * upgrade differs.
     */
    RING("ring", 1, null),
    AMULET("necklace", 2, null),
    GIRDLE("belt", 3, null),
    CHARGED_RING("ring", 1, RunicUpgradeGear.Upgrade.CHARGED),
    HEALING_RING("ring", 1, RunicUpgradeGear.Upgrade.HEALING),
    EMERGENCY_AMULET("necklace", 2, RunicUpgradeGear.Upgrade.EMERGENCY),
    KINETIC_GIRDLE("belt", 3, RunicUpgradeGear.Upgrade.KINETIC);

    private final String slot;
    private final int shield;
    private final RunicUpgradeGear.Upgrade upgrade;

    RunicBaubleType(String slot, int shield, RunicUpgradeGear.Upgrade upgrade) {
        this.slot = slot;
        this.shield = shield;
        this.upgrade = upgrade;
    }

    /** The curio slot type it is worn in. */
    public String slot() {
        return slot;
    }

    public int shield() {
        return shield;
    }

    /** The upgrade it brings; null for a plain one. */
    public RunicUpgradeGear.Upgrade upgrade() {
        return upgrade;
    }

    public String path() {
        // Example: CHARGED_RING gives "runic_charged_ring". Renaming a constant changes the item
        // id.
        return "runic_" + name().toLowerCase(Locale.ROOT);
    }
}
