package vellenix.content;

import java.util.Locale;

/** The plain baubles, before runes or vis are worked into them, each worn in its own slot. */
public enum MundaneBaubleType {
    AMULET("necklace"), RING("ring"), BELT("belt");

    private final String slot;

    MundaneBaubleType(String slot) {
        this.slot = slot;
    }

    /** The bauble slot it is worn in, such as "ring". */
    public String slot() {
        return slot;
    }

    /** Item id, such as "mundane_ring". */
    public String path() {
        // Locale.ROOT keeps the id the same under any default locale. AMULET gives
        // "mundane_amulet" although its slot is "necklace".
        return "mundane_" + name().toLowerCase(Locale.ROOT);
    }
}
