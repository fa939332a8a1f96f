package vellenix.aspect;

/** Aspects that older code names by their legacy constant, each mapped to its bundled tag. */
public enum LegacyAspect {
    /**
     * The tag is stored exactly as written, without a namespace.
     */
    ENTROPY("perditio");

    private final String tag;

    LegacyAspect(String tag) {
        this.tag = tag;
    }

    public String tag() {
        return tag;
    }
}
