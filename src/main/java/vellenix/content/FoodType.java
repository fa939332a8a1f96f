package vellenix.content;

/** The mod's small foods; the infernal furnace gives them as the bonus of cooking meat. */
public enum FoodType {
    /**
     * Beef is the only food; each constant carries its own path.
     */
    BEEF("beef_nugget");

    private final String path;

    FoodType(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }
}
