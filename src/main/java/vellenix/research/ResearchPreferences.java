package vellenix.research;

/** A player's research settings, stored as one packed int with the rest of their knowledge. */
public record ResearchPreferences(int packed) {
    public static final ResearchPreferences DEFAULT = new ResearchPreferences(0);

    /** Zero, as an old save without the field reads, is the default. */
    public static ResearchPreferences unpack(int packed) {
        // Records compare by value, so this equals new ResearchPreferences(0); it only reuses the
        // constant.
        return packed == 0 ? DEFAULT : new ResearchPreferences(packed);
    }
}
