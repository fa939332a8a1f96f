package vellenix.content;

import java.util.Locale;

/** The elemental shards: one for each primal, in element order, and the balanced shard. */
public enum ShardType {
    AIR, FIRE, WATER, EARTH, ORDER, ENTROPY, BALANCED;

    /** Item id, such as "shard_water". */
    public String path() {
        return "shard_" + name().toLowerCase(Locale.ROOT);
    }
}
