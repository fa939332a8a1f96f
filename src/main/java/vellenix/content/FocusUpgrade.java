package vellenix.content;

/**
 * Upgrades a focus can carry. The id is what a focus stores; id 1 is the cost-free level that
 * CastingWandItem reads directly.
 */
public enum FocusUpgrade {
    POTENCY(0);

    public final int id;

    FocusUpgrade(int id) {
        this.id = id;
    }
}
