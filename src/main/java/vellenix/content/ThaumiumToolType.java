package vellenix.content;

/** The thaumium tools that other code asks for by type. */
public enum ThaumiumToolType {
    /**
     * Adding a constant means each lookup by type must handle it.
     */
    SWORD
}
