/*
 * Finds essentia sources around a consuming block entity and answers containment, draining and
 * availability queries against them. Three kinds of source are searched in the same region:
 * positioned sources from MobileEssentiaSources, entities implementing EssentiaSource, and block
 * entities in the chunks covering the range. With no direction the region is a cube reaching range
 * blocks each way. With a direction it reaches range blocks forward and range to either side.
 * Block positions found by scan are cached per level and key in SEARCHES for 100 ticks, and
 * refresh drops a consumer's entries so the next query rescans.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;

import thaumcraft.api.aspects.MobileEssentiaSources;

public class EssentiaSources {
    /**
     * Distance-sorted source positions plus the game time at which they must be rescanned.
     */
    private record Search(List<BlockPos> positions, long retryAt) {
    }

    /**
     * Cache key; any difference in origin, direction, range or mirror filtering gives a separate
     * cached search.
     */
    private record SearchKey(BlockPos origin, Direction direction, int range, boolean ignoreMirror) {
    }

    /**
     * Weak keys let a Level's cache be collected once the level is no longer referenced; each
     * inner map gains one entry per distinct key.
     */
    private static final Map<Level, Map<SearchKey, Search>> SEARCHES = new WeakHashMap<>();

    private EssentiaSources() {
    }

    /**
     * Each loop returns its first match. A positioned source inside the block wins, then a live
     * EssentiaSource entity at 80% of its height. Failing both, the point comes from m_252807_,
     * raised 0.385 for an EssentiaJarBlock.
     */
    public static Vec3 visualOrigin(Level level, BlockPos source) {
        for (MobileEssentiaSources.Located located : MobileEssentiaSources.find(level, new AABB(source))) {
            return located.position();
        }

        for (Entity entity : level.m_6249_((Entity) null, new AABB(source),
                entity -> entity instanceof EssentiaSource && !entity.m_213877_())) {
            return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.80D, 0.0D);
        }

        return source.m_252807_().m_82520_(0.0D, level.m_8055_(source).m_60734_() instanceof EssentiaJarBlock ? 0.385D : 0.0D, 0.0D);
    }

    public static Optional<BlockPos> drain(BlockEntity consumer, Aspect aspect, Direction direction, int range,
            boolean ignoreMirror) {
        // Removes one unit from the first matching source in find's search order and returns that
        // source's position.
        return find(consumer, aspect, direction, range, ignoreMirror, true);
    }

    public static boolean contains(BlockEntity consumer, Aspect aspect, Direction direction, int range) {
        // Same search order as drain, but only checks for one unit without removing it.
        return find(consumer, aspect, direction, range, false, false).isPresent();
    }

    public static List<EssentiaSource> availableSources(BlockEntity consumer, Direction direction, int range,
            boolean ignoreMirrors) {
        Level level = consumer.m_58904_();
        // Returns empty when there is no level, when f_46443_ is set (the cast below needs a
        // ServerLevel), or when m_58901_ is true for the consumer.
        if (level == null || level.f_46443_ || consumer.m_58901_()) return List.of();

        // Range must fit in a byte, so values from 0 to 127 are allowed.
        if (range < 0 || range > Byte.MAX_VALUE)
            throw new IllegalArgumentException("Essentia range exceeds source packet offsets");

        ServerLevel server = (ServerLevel) level;
        BlockPos origin = consumer.m_58899_();
        ArrayList<EssentiaSource> result = new ArrayList<>();
        // Without a direction the search is a cube centred on the origin; otherwise it only extends forward.
        Direction axis = direction == null ? Direction.UP : direction;
        // start is the lowest allowed offset along the axis: -range for the cube, and 0 for a
        // direction so only positions level with or ahead of the consumer count.
        int start = direction == null ? -range : 0;

        // Shifting block coordinates right by 4 gives chunk coordinates. Origin x 20 with range 12
        // covers x 8 to 32, which is chunks 0 to 2; the arithmetic shift also floors negatives.
        for (int cx = (origin.m_123341_() - range) >> 4; cx <= ((origin.m_123341_() + range) >> 4); cx++) {
            for (int cz = (origin.m_123343_() - range) >> 4; cz <= ((origin.m_123343_() + range) >> 4); cz++) {
                // A null chunk is skipped, so it contributes no sources.
                LevelChunk chunk = server.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity tile : chunk.m_62954_().values()) {
                    if (tile.m_58901_() || tile == consumer || !(tile instanceof EssentiaSource source)) continue;
                    if (ignoreMirrors && source.mirror()) continue;
                    int dx = tile.m_58899_().m_123341_() - origin.m_123341_();
                    int dy = tile.m_58899_().m_123342_() - origin.m_123342_();
                    int dz = tile.m_58899_().m_123343_() - origin.m_123343_();
                    // The perpendicular offsets are the two coordinates off the axis (dy and dz
                    // for X, dx and dy for Z, dx and dz for Y). alongAxis projects onto the
                    // direction: facing NORTH, a source at dz = -5 gives alongAxis 5.
                    int perpendicularA = axis.m_122434_() == Direction.Axis.X ? dy : dx;
                    int perpendicularB = axis.m_122434_() == Direction.Axis.Z ? dy : dz;
                    int alongAxis = dx * axis.m_122429_() + dy * axis.m_122430_() + dz * axis.m_122431_();
                    if (Math.abs(perpendicularA) <= range && Math.abs(perpendicularB) <= range && alongAxis >= start && alongAxis <= range) {
                        GlobalPos destination = source.mirrorDestination();
                        // Skip a mirror that links straight back to the consuming mirror.
                        if (consumer instanceof EssentiaSource self && self.mirror() && source.mirror() && destination != null &&
                                destination.m_122640_().equals(level.m_46472_()) && destination.m_122646_().equals(origin)) {
                            continue;
                        }
                        result.add(source);
                    }
                }
            }
        }
        // Entity and positioned sources are appended after block sources; the mirror link-back
        // check above applies only to block sources.
        for (Entity entity : mobileSources(consumer, direction, range, ignoreMirrors)) {
            result.add(((EssentiaSource) entity));
        }
        for (MobileEssentiaSources.Located located : locatedSources(consumer, direction, range, ignoreMirrors)) {
            result.add(located.source());
        }
        return result;
    }

    public static AspectAmounts available(BlockEntity consumer, AspectAmounts required) {
        // Keyed by availabilityIdentity, so sources sharing an identity are counted once;
        // insertion order follows discovery order.
        LinkedHashMap<Object, EssentiaSource> reservoirs = new LinkedHashMap<>();
        // The identity-based visited set stops collect from revisiting a source, so cyclic
        // availabilitySources links terminate.
        Set<EssentiaSource> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        // Always a 12-block cube around the consumer, with mirrors included.
        for (EssentiaSource source : availableSources(consumer, null, 12, false))
            collect(source, visited, reservoirs);

        AspectAmounts result = new AspectAmounts();
        for (Aspect aspect : required.aspects()) {
            long amount = 0;
            for (EssentiaSource source : reservoirs.values()) {
                // Sums in a long and clamps at Integer.MAX_VALUE after each source, so a huge
                // total saturates instead of overflowing the int cast.
                amount = Math.min(Integer.MAX_VALUE, amount + source.availableAmount(aspect));
            }
            result.add(aspect, (int) amount);
        }
        return result;
    }

    private static void collect(EssentiaSource source, Set<EssentiaSource> visited, Map<Object, EssentiaSource> result) {
        // A source that lists itself among availabilitySources is counted under its identity; any
        // other listed source is expanded recursively, and a source that lists only others
        // contributes just through them.
        if (!visited.add(source)) return;
        for (EssentiaSource child : source.availabilitySources()) {
            if (child == source) result.putIfAbsent(source.availabilityIdentity(), source);
            else collect(child, visited, result);
        }
    }

    private static Optional<BlockPos> find(BlockEntity consumer, Aspect aspect, Direction direction, int range,
            boolean ignoreMirror, boolean drain) {
        Level level = consumer.m_58904_();
        // Same guard as availableSources; the cached block search is reached only when f_46443_ is
        // false.
        if (level == null || level.f_46443_ || consumer.m_58901_()) return Optional.empty();

        // Order: positioned sources, then entities, then cached block positions; the first one
        // that holds, or when draining gives up, one unit wins.
        for (MobileEssentiaSources.Located located : locatedSources(consumer, direction, range, ignoreMirror)) {
            EssentiaSource source = located.source();
            if (drain ? source.takeFromContainer(aspect, 1) : source.contains(aspect, 1))
                return Optional.of(BlockPos.m_274446_(located.position()));
        }

        for (Entity entity : mobileSources(consumer, direction, range, ignoreMirror)) {
            EssentiaSource source = (EssentiaSource) entity;
            if (drain ? source.takeFromContainer(aspect, 1) : source.contains(aspect, 1))
                return Optional.of(entity.m_20183_());
        }

        // Each level's map is created on first use.
        Map<SearchKey, Search> cache = SEARCHES.computeIfAbsent(level, ignored -> new HashMap<>());
        SearchKey key = new SearchKey(consumer.m_58899_().m_7949_(), direction, range, ignoreMirror);
        long now = level.m_46467_();
        Search search = cache.get(key);
        // Rescans when no search is cached or game time has reached retryAt. A search made at time
        // 1000 is reused through 1099 and rebuilt at 1100.
        if (search == null || search.retryAt() <= now) {
            search = scan(consumer, direction, range, ignoreMirror, now);
            cache.put(key, search);
        }

        for (BlockPos pos : search.positions()) {
            // Cached positions are looked up again on every call, since the block there may have
            // changed since the scan; positions without an EssentiaSource are skipped.
            if (!level.m_46805_(pos) || !(level.m_7702_(pos) instanceof EssentiaSource source)) continue;
            if (ignoreMirror && source.mirror()) continue;
            if (drain ? source.takeFromContainer(aspect, 1) : source.contains(aspect, 1)) return Optional.of(pos);
        }
        return Optional.empty();
    }

    private static List<MobileEssentiaSources.Located> locatedSources(BlockEntity consumer, Direction direction,
            int range, boolean ignoreMirrors) {
        if (range < 0 || range > Byte.MAX_VALUE)
            throw new IllegalArgumentException("Essentia range exceeds source packet offsets");

        BlockPos origin = consumer.m_58899_();
        Direction axis = direction == null ? Direction.UP : direction;
        int start = direction == null ? -range : 0;
        // Takes the candidates in the box built around the origin, then keeps those whose rounded
        // position passes the same axis-aligned region test as availableSources.
        return MobileEssentiaSources.find(consumer.m_58904_(), new AABB(origin).m_82400_(range)).stream()
                .filter(located -> {
                    if (ignoreMirrors && located.source().mirror()) return false;
                    BlockPos pos = BlockPos.m_274446_(located.position());
                    int dx = pos.m_123341_() - origin.m_123341_();
                    int dy = pos.m_123342_() - origin.m_123342_();
                    int dz = pos.m_123343_() - origin.m_123343_();
                    int perpendicularA = axis.m_122434_() == Direction.Axis.X ? dy : dx;
                    int perpendicularB = axis.m_122434_() == Direction.Axis.Z ? dy : dz;
                    int alongAxis = dx * axis.m_122429_() + dy * axis.m_122430_() + dz * axis.m_122431_();
                    return Math.abs(perpendicularA) <= range && Math.abs(perpendicularB) <= range &&
                            alongAxis >= start && alongAxis <= range;
                })
                .toList();
    }

    private static List<Entity> mobileSources(BlockEntity consumer, Direction direction, int range, boolean ignoreMirrors) {
        if (range < 0 || range > Byte.MAX_VALUE)
            throw new IllegalArgumentException("Essentia range exceeds source packet offsets");

        BlockPos origin = consumer.m_58899_();
        Direction axis = direction == null ? Direction.UP : direction;
        int start = direction == null ? -range : 0;
        // Drops entities with m_213877_ true or not implementing EssentiaSource, then applies the
        // region test to the entity's block position.
        return consumer.m_58904_().m_6249_((Entity) null, new AABB(origin).m_82400_(range), entity -> {
            if (entity.m_213877_() || !(entity instanceof EssentiaSource source)) return false;
            if (ignoreMirrors && source.mirror()) return false;
            BlockPos pos = entity.m_20183_();
            int dx = pos.m_123341_() - origin.m_123341_();
            int dy = pos.m_123342_() - origin.m_123342_();
            int dz = pos.m_123343_() - origin.m_123343_();
            int perpendicularA = axis.m_122434_() == Direction.Axis.X ? dy : dx;
            int perpendicularB = axis.m_122434_() == Direction.Axis.Z ? dy : dz;
            int alongAxis = dx * axis.m_122429_() + dy * axis.m_122430_() + dz * axis.m_122431_();
            return Math.abs(perpendicularA) <= range && Math.abs(perpendicularB) <= range &&
                    alongAxis >= start && alongAxis <= range;
        });
    }

    // Block sources sorted nearest first; the result is cached for 100 ticks.
    private static Search scan(BlockEntity consumer, Direction direction, int range, boolean ignoreMirror, long now) {
        BlockPos origin = consumer.m_58899_();
        // Keeps only block-entity sources, removes duplicate positions and sorts by m_123331_ to
        // the origin. Ties are broken by BlockPos ordering, so the order is deterministic.
        List<BlockPos> positions = availableSources(consumer, direction, range, ignoreMirror).stream()
                .filter(source -> source instanceof BlockEntity)
                .map(source -> ((BlockEntity) source).m_58899_().m_7949_())
                .distinct()
                .sorted(Comparator.comparingDouble((BlockPos pos) -> pos.m_123331_(origin))
                        .thenComparing(BlockPos::compareTo))
                .toList();
        // Expires 100 game ticks after the scan time.
        return new Search(positions, now + 100L);
    }

    public static void refresh(BlockEntity consumer) {
        Map<SearchKey, Search> cache = SEARCHES.get(consumer.m_58904_());
        // Removes every cached search whose origin equals this consumer's position, whatever its
        // direction or range; does nothing if the level has no cache yet.
        if (cache != null) cache.keySet().removeIf(key -> key.origin().equals(consumer.m_58899_()));
    }
}
