package vellenix.content;

/** The old game's sword rules that the mod's swords keep. */
public final class LegacySwordRules {
    private LegacySwordRules() {
    }

    /**
     * Damage left after a raised sword blocks a hit: one more than the hit, halved. A hit that
     * cannot be blocked, or that does no damage, passes unchanged.
     */
    public static float blockedDamage(float amount, boolean unblockable) {
        // Example: a hit of 5 leaves 3. Below 1 blocking raises the hit: 0.5 becomes 0.75.
        return unblockable || amount <= 0.0F ? amount : (1.0F + amount) * 0.5F;
    }
}
