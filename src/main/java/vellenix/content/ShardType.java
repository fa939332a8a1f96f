package vellenix.content;

import java.util.Locale;

/** The elemental shards: one for each primal, in element order, and the balanced shard. */
public enum ShardType {
    /**
     * Order and names matter: metadata() is the ordinal, and item paths, tag materials and crystal
     * cluster ids come from these names. Reordering or renaming changes them.
     */
    AIR, FIRE, WATER, EARTH, ORDER, ENTROPY, BALANCED;

    /** The old metadata of the shard and its cluster: the element order, 0 air to 6 balanced. */
    public int metadata() {
        return ordinal();
    }

    /** Item id, such as "water_shard". */
    public String path() {
        return name().toLowerCase(Locale.ROOT) + "_shard";
    }

    /** The item's name in English, or in Chinese. */
    public String name(boolean chinese) {
        // The switch has no default, so a new constant must be given names here or this no longer
        // compiles.
        return switch (this) {
            case AIR -> chinese ? "风之碎片" : "Air Shard";
            case FIRE -> chinese ? "火之碎片" : "Fire Shard";
            case WATER -> chinese ? "水之碎片" : "Water Shard";
            case EARTH -> chinese ? "地之碎片" : "Earth Shard";
            case ORDER -> chinese ? "秩序碎片" : "Order Shard";
            case ENTROPY -> chinese ? "混沌碎片" : "Entropy Shard";
            case BALANCED -> chinese ? "平衡碎片" : "Balanced Shard";
        };
    }

    /** The shard's material in the forge:shards tags, such as "water". */
    public String material() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Glow colour as 0xRRGGBB: each primal's aspect colour, and white for the balanced shard. */
    public int tint() {
        // Colours carry no alpha byte.
        return switch (this) {
            case AIR -> 0xEEEE77;
            case FIRE -> 0xFF6622;
            case WATER -> 0x33CCEE;
            case EARTH -> 0x55AA33;
            case ORDER -> 0xDDDDEE;
            case ENTROPY -> 0x444444;
            case BALANCED -> 0xFFFFFF;
        };
    }
}
