package vellenix.content;

/** Native metal clusters: what dowsing turns an ore's drop into, and what pure metal crafts yield. */
public enum ClusterType {
    IRON("iron"),
    GOLD("gold"),
    COPPER("copper");

    private final String metal;

    ClusterType(String metal) {
        this.metal = metal;
    }

    public String metal() {
        return metal;
    }

    /** Item id path, e.g. "iron_cluster". */
    public String path() {
        // COPPER gives "copper_cluster".
        return metal + "_cluster";
    }

    /** The Forge cluster tag of this metal. */
    public String tag() {
        // GOLD gives "forge:clusters/gold".
        return "forge:clusters/" + metal;
    }
}
