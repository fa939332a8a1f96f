/*
 * Picks what a server player is aiming at for a scan: first an entity along a 10-block ray,
 * otherwise the block hit within 5 blocks. The result wraps ScanTargetResolver's answer in a
 * Selection with a display name and rune placement. EntitySurface hooks are registered in a static
 * TreeMap; the first surface in id order whose supports accepts an entity takes over that entity's
 * selection and also replaces its hit box in pointedEntity. Block traces use a customised
 * ClipContext, so nodes and finite fluids are hit differently from plain block shapes, and each
 * public entry point checks the owning server thread.
 */
package vellenix.research;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.item.BlockScanMapping;
import vellenix.aspect.item.BlockScanTargets;
import vellenix.content.FiniteFluidBlock;
import vellenix.content.NodeJarData;
import vellenix.content.ScannableNode;
import vellenix.content.WardedBlock;

/** Server-side aiming that finds the entity or block a player is scanning. */
public class ScanTargetSelector {
    public static final double ENTITY_RANGE = 10.0;
    public static final double BLOCK_RANGE = 5.0;

    private ScanTargetSelector() {}

    /**
     * Iteration follows ResourceLocation ordering, so when several surfaces support one entity the
     * lowest id wins, whatever the registration order.
     */
    private static final Map<ResourceLocation, EntitySurface> SURFACES =
            new TreeMap<>();

    /** Registers a custom entity scan surface; ids must be unique. */
    public static synchronized void registerEntitySurface(ResourceLocation id,
            EntitySurface surface) {
        // putIfAbsent returns the surface already present on a clash, which becomes an exception;
        // null ids and surfaces are rejected before insertion.
        if (SURFACES.putIfAbsent(Objects.requireNonNull(id), Objects.requireNonNull(surface)) != null) {
            throw new IllegalArgumentException("Duplicate scan surface " + id);
        }
    }

    private static EntitySurface surface(Entity entity) {
        for (EntitySurface surface : SURFACES.values()) {
            if (surface.supports(entity)) return surface;
        }
        // Null means no surface applies and the default entity handling is used.
        return null;
    }

    public interface EntitySurface {
        boolean supports(Entity entity);

        Optional<Selection> select(ServerPlayer player, Entity entity);
    }

    /**
     * The node field carries jar data only for block selections over a ScannableNode; the shorter
     * constructor leaves it empty.
     */
    public record Selection(ScanTarget target, Component name, Vec3 runeOrigin,
            int runeLifetime, Optional<NodeJarData> node) {
        public Selection(ScanTarget target, Component name, Vec3 runeOrigin,
                int runeLifetime) {
            this(target, name, runeOrigin, runeLifetime, Optional.empty());
        }
    }

    /** Returns the target of the current selection. */
    public static Optional<ScanTarget> resolve(ServerPlayer player) {
        return select(player).map(Selection::target);
    }

    /**
     * A pointed entity within entity range wins; otherwise the block hit within block range
     * is selected.
     */
    public static Optional<Selection> select(ServerPlayer player) {
        requireThread(player);
        // A player for whom m_6084_ fails, or m_213877_ or m_5833_ holds, selects nothing.
        if (!player.m_6084_() || player.m_213877_() || player.m_5833_()) {
            return Optional.empty();
        }
        Optional<Entity> entity = pointedEntity(player);
        if (entity.isPresent()) {
            Entity value = entity.get();
            EntitySurface surface = surface(value);
            // A matching surface's answer is final even when empty; no block trace follows.
            if (surface != null) return surface.select(player, value);
            Component name = value instanceof ItemEntity item
                    ? item.m_32055_().m_41786_() : value.m_7755_();
            // The rune is placed at the entity position shifted by -0.5 on x and z and by half of
            // m_20192_ on y, with a lifetime of 15 per unit of m_20206_, truncated: 1.8 gives 27.
            // An empty resolver result also ends the search without a block trace.
            return ScanTargetResolver.entity(value).map(target -> new Selection(target, name,
                    value.m_20182_().m_82520_(-0.5, value.m_20192_() / 2.0f, -0.5),
                    (int) (value.m_20206_() * 15.0f)));
        }

        Vec3 eye = player.m_146892_();
        // The block ray is half as long as the entity ray.
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(BLOCK_RANGE));
        // Passing entitySight false selects the outline-shape and fluid rules in trace.
        Trace hit = trace(player.m_284548_(), player, eye, end, false);
        if (hit.position() == null) return Optional.empty();
        BlockPos position = hit.position();
        // Reads the state through queryOriginal, as ScanTargetResolver.block does, so the label
        // matches the resolved target.
        BlockState state = WardedBlock.queryOriginal(player.m_284548_(), position);
        Optional<BlockScanMapping.Target> mapped = BlockScanTargets.target(state);
        Component label = state.m_60734_().m_49954_();
        // When the mapping names a registered modern item, its item name becomes the label instead
        // of the block's name.
        if (mapped.isPresent() && mapped.get().modernItem() != null) {
            Item item = ForgeRegistries.ITEMS.getValue(
                    ResourceLocation.parse(mapped.get().modernItem()));
            if (item != null && item != Items.f_41852_) {
                label = new ItemStack(item).m_41786_();
            }
        }
        Component displayName = label;
        // Node jar data is copied from the block entity here, separately from the resolver's own
        // node handling.
        Optional<NodeJarData> node = player.m_284548_().m_7702_(position)
                instanceof ScannableNode active
                ? Optional.of(new NodeJarData(active.aspects(), active.nodeType(),
                        active.nodeModifier(), active.nodeId()))
                : Optional.empty();
        return ScanTargetResolver.block(player.m_284548_(), position).map(target ->
                new Selection(target, displayName,
                        Vec3.m_82528_(position).m_82520_(0.0, 0.25, 0.0), 15, node));
    }

    /** Finds the pointed entity from server-side geometry only. */
    public static Optional<Entity> pointedEntity(ServerPlayer player) {
        requireThread(player);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 direction = look.m_82490_(ENTITY_RANGE);
        Vec3 end = eye.m_82549_(direction);
        // A non-finite ray yields no target.
        if (!finite(eye) || !finite(end)) return Optional.empty();
        ArrayList<EntityScanRay.Candidate<Entity>> candidates = new ArrayList<>();
        // Candidates are entities in the player's box expanded along the whole ray, excluding the
        // player and any for which m_213877_ or m_5833_ holds.
        for (Entity entity : player.m_284548_().m_6249_(player,
                player.m_20191_().m_82369_(direction),
                other -> !other.m_213877_() && !other.m_5833_())) {
            EntitySurface surface = surface(entity);
            // A surface entity is represented by a tiny box around its rune origin, at distance 1
            // and always marked clear, so the ray tests that point rather than the entity's box;
            // an empty selection drops the entity.
            if (surface != null) {
                Optional<Selection> selection = surface.select(player, entity);
                selection.ifPresent(value -> candidates.add(new EntityScanRay.Candidate<>(entity,
                        new AABB(value.runeOrigin(), value.runeOrigin()).m_82400_(0.001),
                        0.0f, 1.0f, true)));
                continue;
            }
            float distance = player.m_20270_(entity);
            // Entities nearer than 0.5 are skipped.
            if (distance < 0.5f) continue;
            // Line of sight is a collider-shape trace from the eye to the entity's eye; any block
            // hit marks the candidate as not clear.
            boolean clear = !trace(player.m_284548_(), player, eye, entity.m_146892_(), true).blocked();
            candidates.add(new EntityScanRay.Candidate<>(entity, entity.m_20191_(), entity.m_6143_(), distance, clear));
        }
        // EntityScanRay makes the final choice among the gathered candidates.
        return EntityScanRay.select(eye, end, candidates);
    }

    /**
     * The position is null when nothing was hit or the trace was refused.
     */
    private record Trace(boolean blocked, BlockPos position) {}

    /**
     * Ray-traces blocks. For block scanning, nodes count as full blocks and finite fluids
     * use their collision shape unless the observer is sneaking.
     */
    private static Trace trace(ServerLevel level, Entity observer, Vec3 from, Vec3 to, boolean entitySight) {
        // A refused trace reports blocked with no position, so pointedEntity treats the entity as
        // hidden and select finds no block.
        if (!finite(from) || !finite(to)) return new Trace(true, null);
        // The trace is also refused when m_46832_ rejects the span between the two endpoint
        // positions.
        if (!level.m_46832_(BlockPos.m_274446_(from), BlockPos.m_274446_(to))) return new Trace(true, null);
        // Entity sight uses collider shapes and ignores fluids; block scanning uses outline shapes
        // and stops at fluid sources unless the observer is sneaking.
        ClipContext context = new ClipContext(from, to,
                entitySight ? ClipContext.Block.COLLIDER : ClipContext.Block.OUTLINE,
                !entitySight && !observer.m_6144_() ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE,
                observer) {
            @Override
            public VoxelShape m_45694_(BlockState state, BlockGetter world, BlockPos pos) {
                if (!entitySight) {
                    // A node block is hit as a full cube regardless of its own shape.
                    if (world.m_7702_(pos) instanceof ScannableNode) return Shapes.m_83144_();
                    if (state.m_60734_() instanceof FiniteFluidBlock) {
                        // Finite fluids use their m_60651_ shape for the observer, or
                        // Shapes.m_83040_ while sneaking, pairing with the fluid mode chosen
                        // above.
                        return observer.m_6144_() ? Shapes.m_83040_()
                                : state.m_60651_(world, pos, CollisionContext.m_82750_(observer));
                    }
                }
                return super.m_45694_(state, world, pos);
            }
        };
        BlockHitResult hit = level.m_45547_(context);
        boolean blocked = hit.m_6662_() != HitResult.Type.MISS;
        return new Trace(blocked, blocked ? hit.m_82425_() : null);
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.f_82479_) && Double.isFinite(value.f_82480_)
                && Double.isFinite(value.f_82481_);
    }

    private static void requireThread(ServerPlayer player) {
        // Throws when the player has no server or the caller is not on that server's thread.
        if (player.m_20194_() == null || !player.m_20194_().m_18695_()) {
            throw new IllegalStateException("Scan aiming must run on the owning server thread");
        }
    }
}
