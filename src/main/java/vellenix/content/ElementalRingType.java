package vellenix.content;

import java.util.Locale;

/** The rings of the six primal elements, all worn in the ring slot. */
public enum ElementalRingType {
    AIR, FIRE, WATER, EARTH, ORDER, ENTROPY;

    /** Item id, such as "elemental_ring_fire". */
    public String path() {
        // Locale.ROOT keeps the id the same whatever the system language.
        return "elemental_ring_" + name().toLowerCase(Locale.ROOT);
    }
}
