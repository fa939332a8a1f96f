/*
 * Tube entity that pushes essentia itself instead of taking part in suction transport. Servos on
 * storage-facing sides mark sources. Every tenth tick, transferCycle pulls one unit from a servo
 * side and sends it to the cheapest storage face found by a weighted search through connected
 * convenient tubes. Essentia that leaves a source but is not fully inserted goes into pending, and
 * each cycle delivers pending first; extraction waits until it is empty. Servo flags are saved,
 * loaded and sent in the update tag, while pending is only saved and loaded.
 */
package vellenix.content;

import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

import thaumcraft.api.aspects.EssentiaStorageApi;

public class ConvenientTubeBlockEntity extends EssentiaTubeBlockEntity
{
    /**
     * One bit per Direction ordinal. For example, DOWN (0) plus NORTH (2) gives 0b101 = 5.
     */
    private int servos;
    /**
     * Essentia already taken from a source but not yet inserted anywhere. While non-empty, it
     * stops new extraction in transferCycle.
     */
    private AspectAmounts pending = new AspectAmounts();

    public ConvenientTubeBlockEntity(BlockPos position, BlockState state)
    {
        super(TCArcane.CONVENIENT_TUBE_ENTITY.get(), position, state);
    }

    public boolean servo(Direction side)
    {
        return (servos & (1 << side.ordinal())) != 0;
    }

    public void setServo(Direction side, boolean present)
    {
        if (present) servos |= 1 << side.ordinal();
        else servos &= ~(1 << side.ordinal());
        // changed is called even when the bit already had the requested value.
        changed();
    }

    public boolean storageFace(Direction side)
    {
        // A storage face is a neighbor that is not any essentia tube, accepts a connection on the
        // facing side if it is an EssentiaTransport, and is supported by the storage API from that
        // side.
        var entity = adjacent(side);
        return entity != null && !(entity instanceof EssentiaTubeBlockEntity)
            && (!(entity instanceof EssentiaTransport t) || t.connectable(side.m_122424_()))
            && EssentiaStorageApi.supports(entity, side.m_122424_());
    }

    /**
     * Plain essentia tubes count as neither, so convenient tubes only link to each other and to
     * storage.
     */
    @Override public boolean hasTransport(Direction side) { return adjacent(side) instanceof ConvenientTubeBlockEntity || storageFace(side); }

    @Override
    public EssentiaTransport neighbor(Direction side)
    {
        // A neighboring convenient tube is returned only when it accepts the facing side. For a
        // storage face, the neighbor is returned if it is an EssentiaTransport, otherwise this
        // tube is returned.
        if (adjacent(side) instanceof ConvenientTubeBlockEntity other) return other.connectable(side.m_122424_()) ? other : null;
        return storageFace(side) ? adjacent(side) instanceof EssentiaTransport t ? t : this : null;
    }

    // Convenient tubes move essentia themselves and take no part in suction transport.
    @Override public boolean canInput(Direction side) { return false; }

    @Override public boolean canOutput(Direction side) { return false; }

    // No pull-suction interaction is allowed from this endpoint.
    @Override public int suction(Direction side) { return 0; }

    @Override public Aspect suctionType(Direction side) { return null; }

    @Override public int minimumSuction() { return 0; }

    @Override public Aspect essentiaType(Direction side) { return null; }

    @Override public int essentiaAmount(Direction side) { return 0; }

    @Override public int takeEssentia(Aspect aspect, int amount, Direction from) { return 0; }

    @Override public int addEssentia(Aspect aspect, int amount, Direction from) { return 0; }

    /**
     * A null filter passes every aspect; otherwise only an equal aspect passes.
     */
    private boolean allows(Aspect aspect) { return flow().filter() == null || flow().filter().equals(aspect); }

    /**
     * Search entry holding a tube and the cost at which it was queued.
     */
    private record Node(ConvenientTubeBlockEntity tube, int distance) { }

    /**
     * Reachable storage, the face of it that the tube touches (opposite the tube's output side),
     * and path cost.
     */
    private record Destination(BlockPos position, Direction face, int distance) { }

    /**
     * Shortest-path search from this tube, with each step into a tube costing 1, or 1000 into a
     * restricted tube. In the check layout, the jar under the tube two steps east scores 3, while
     * the jar under a restrictor beside the start scores 1001. The source position and servo sides
     * are never destinations, so essentia does not return to where it came from.
     */
    private List<Destination> destinations(Aspect aspect, BlockPos sourcePosition)
    {
        if (!allows(aspect)) return List.of();
        // Equal costs are ordered by packed position so the visiting order is deterministic.
        var queue = new PriorityQueue<>(java.util.Comparator.comparingInt(Node::distance).thenComparing(node -> node.tube.m_58899_().m_121878_()));
        // shortest keeps the lowest known cost per tube position; best keeps the cheapest
        // destination per position-and-face key.
        var shortest = new HashMap<BlockPos, Integer>();
        var best = new HashMap<String, Destination>();
        shortest.put(f_58858_, 0);
        queue.add(new Node(this, 0));
        int visited = 0;
        // At most 4096 entries are dequeued, which bounds the work on large networks; storage
        // beyond that is not found.
        while (!queue.isEmpty() && visited++ < 4096)
        {
            var node = queue.remove();
            ConvenientTubeBlockEntity tube = node.tube();
            // Stale entries are skipped: a cheaper path adds a new entry without removing the old
            // one.
            if (node.distance() != shortest.get(tube.m_58899_())) continue;
            for (Direction outputSide : Direction.values())
            {
                // A closed side leads neither to a tube nor to storage.
                if (!tube.flow().open(outputSide)) continue;
                BlockPos position = tube.m_58899_().m_121945_(outputSide);
                if (tube.adjacent(outputSide) instanceof ConvenientTubeBlockEntity next)
                {
                    // The next tube must be open back toward this one and allow the aspect, so a
                    // filter blocks every destination behind it.
                    if (!next.flow().open(outputSide.m_122424_()) || !next.allows(aspect)) continue;
                    int cost = node.distance() + (next.flow().kind() == EssentiaTubeFlow.Kind.RESTRICTED ? 1000 : 1);
                    if (cost < shortest.getOrDefault(position, Integer.MAX_VALUE))
                    {
                        shortest.put(position, cost);
                        queue.add(new Node(next, cost));
                    }
                }
                else if (!position.equals(sourcePosition) && !tube.servo(outputSide) && tube.storageFace(outputSide))
                {
                    // Storage costs one more step than the tube touching it.
                    var destination = new Destination(position, outputSide.m_122424_(), node.distance() + 1);
                    // Keyed by position and face, so one block reached on two faces yields two
                    // destinations.
                    String key = position.m_121878_() + ":" + destination.face();
                    if (!best.containsKey(key) || best.get(key).distance() > destination.distance())
                    {
                        best.put(key, destination);
                    }
                }
            }
        }
        // Ordered by cost, then position, then face ordinal, so callers try the nearest storage
        // first.
        return best.values().stream().sorted(java.util.Comparator.comparingInt(Destination::distance)
            .thenComparing(destination -> destination.position().m_121878_())
            .thenComparing(destination -> destination.face().ordinal())).toList();
    }

    @Override
    public void tick()
    {
        // Runs on the server once every 10 ticks. The phase is offset by the packed position so
        // tubes spread across ticks, and floorMod keeps the remainder non-negative for negative
        // sums.
        if (!(f_58857_ instanceof ServerLevel world) || Math.floorMod(world.m_46467_() + f_58858_.m_121878_(), 10) != 0) return;
        transferCycle();
    }

    // Pending essentia is delivered before any new extraction.
    void transferCycle()
    {
        if (!(f_58857_ instanceof ServerLevel world)) return;
        // A copy is iterated because pending shrinks inside the loop. Each aspect sends at most
        // one unit per cycle, to the first destination that takes it.
        for (Aspect aspect : List.copyOf(pending.aspects()))
        {
            for (var destination : destinations(aspect, f_58858_))
            {
                var target = EssentiaStorageApi.at(world, destination.position(), destination.face());
                int inserted = target.insert(aspect, Math.min(1, pending.amount(aspect)), false);
                if (inserted > 0)
                {
                    pending.remove(aspect, inserted);
                    changed();
                    break;
                }
            }
        }
        // Leftover pending essentia skips extraction this cycle.
        if (!pending.aspects().isEmpty()) return;

        for (Direction inputSide : Direction.values())
        {
            // Only open servo sides that still face storage act as sources.
            if (!servo(inputSide) || !flow().open(inputSide) || !storageFace(inputSide)) continue;
            BlockPos sourcePosition = f_58858_.m_121945_(inputSide);
            var source = EssentiaStorageApi.at(world, sourcePosition, inputSide.m_122424_());
            boolean delivered = false;
            // Each servo side moves at most one unit, of the first aspect with a willing
            // destination. Separate servo sides each move their own unit in the same cycle.
            for (Aspect aspect : source.contents().aspects())
            {
                if (!allows(aspect)) continue;
                for (var destination : destinations(aspect, sourcePosition))
                {
                    var target = EssentiaStorageApi.at(world, destination.position(), destination.face());
                    // The simulated insert skips full or refusing targets before anything is taken
                    // from the source.
                    if (target.insert(aspect, 1, true) == 0) continue;
                    var result = EssentiaStorageApi.transfer(source, target, aspect, 1);
                    // A remainder is kept in pending rather than lost, and still counts as this
                    // side's delivery.
                    if (result.remainder() > 0) { pending.add(aspect, result.remainder()); changed(); }
                    if (result.inserted() > 0 || result.remainder() > 0) { delivered = true; break; }
                }
                if (delivered) break;
            }
        }
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context)
    {
        Player player = context.m_43723_();
        if (player != null && player.m_6144_())
        {
            // Parts 0 to 5 name sides in Direction order. Other parts, or sides without a servo,
            // fall through to the normal tube wand handling.
            int part = EssentiaTubeBlock.tracePart(this, player);
            if (part >= 0 && part < 6 && servo(Direction.m_122376_(part)))
            {
                // Permission and edit checks run on both sides, so the client fails the same way
                // the server does.
                if (!f_58857_.m_7966_(player, f_58858_) || !player.m_36204_(f_58858_, context.m_43719_(), wand))
                    return InteractionResult.FAIL;
                if (!f_58857_.f_46443_)
                {
                    setServo(Direction.m_122376_(part), false);
                    Block.m_49840_(f_58857_, f_58858_, new ItemStack(TCItems.ESSENTIA_SERVO.get()));
                }
                // Success on the client and consume on the server.
                return InteractionResult.m_19078_(f_58857_.f_46443_);
            }
        }
        return super.onWandUseFirst(wand, context);
    }

    public void dropAttachments()
    {
        // Drops one servo item per set bit; the mask is left as it is.
        for (Direction side : Direction.values()) if (servo(side)) Block.m_49840_(f_58857_, f_58858_, new ItemStack(TCItems.ESSENTIA_SERVO.get()));
    }

    /**
     * Pending is written as one int per aspect, keyed by the aspect's tag.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128405_("Servos", servos); CompoundTag data = new CompoundTag(); pending.view().forEach((aspect, amount) -> data.m_128405_(aspect.tag(), amount)); tag.m_128365_("Pending", data); }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        // Masking with 0x3f keeps only the six side bits. Pending is rebuilt from scratch,
        // dropping non-positive amounts and ids the catalog cannot find.
        super.m_142466_(tag); servos = tag.m_128451_("Servos") & 0x3f; pending = new AspectAmounts();
        CompoundTag data = tag.m_128469_("Pending");
        for (String id : data.m_128431_()) if (data.m_128451_(id) > 0) TCAspects.catalog().find(id).ifPresent(aspect -> pending.add(aspect, data.m_128451_(id)));
    }

    /**
     * The update tag carries servos but not pending.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = super.m_5995_(); tag.m_128405_("Servos", servos); return tag; }
}
