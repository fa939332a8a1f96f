package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;

/**
 * A vis relay: it links to the nearest energized node in range, or else to the linked relay in
 * range that is fewest steps from a node, and passes vis drawn from it down that chain. A relay
 * attuned to a primal shard passes only that shard's aspect.
 */
public class VisRelayBlockEntity extends BlockEntity {
    /** How far a relay reaches for its parent, on each axis. */
    static final int RANGE = 8;
    /** Ticks between two searches for a parent. */
    private static final int SEARCH = 20;
    /** The longest chain of relays from a node. */
    private static final int LONGEST = 16;

    /**
     * Position of the node or relay this one draws from; null while unlinked.
     */
    private BlockPos parent;
    // Steps from the node: 1 when linked to the node itself, 0 when unlinked.
    private int depth;
    /**
     * ShardType ordinal of the attuned shard, or -1 for none.
     */
    private int attunement = -1;
    private int age;

    public VisRelayBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public VisRelayBlockEntity(BlockPos pos, BlockState state) {
        this(TCArcane.VIS_RELAY_ENTITY.get(), pos, state);
    }

    public boolean charger() {
        return false;
    }

    /** The side the relay is mounted on faces this way. */
    public Direction orientation() {
        BlockState state = m_58900_();
        // Falls back to up when the state has no facing property.
        return state.m_61138_(BlockStateProperties.f_61372_) ? state.m_61143_(BlockStateProperties.f_61372_) : Direction.UP;
    }

    /** The shard the relay is attuned to (ShardType order, primals only), or -1. */
    public int attunement() {
        return attunement;
    }

    public void attune(int shard) {
        attunement = shard;
        m_6596_();
        // Flag 3 sends the change to clients as well, so the attuned colour updates.
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /** Where beams from and to this relay meet it: its crystal, off the side it hangs from. */
    public Vec3 beamPoint() {
        Direction facing = orientation();
        // The crystal sits 0.2 from the block centre, away from the facing; facing up it is 0.3
        // above the block's base.
        return Vec3.m_82512_(f_58858_).m_82520_(facing.m_122429_() * -0.2, facing.m_122430_() * -0.2, facing.m_122431_() * -0.2);
    }

    /** Where the beam to the parent ends, or null while unlinked. */
    public Vec3 displayedParentPoint() {
        if (parent == null || f_58857_ == null) return null;
        // A relay parent gives its crystal point; a node gives its block centre.
        return f_58857_.m_7702_(parent) instanceof VisRelayBlockEntity relay ? relay.beamPoint() : Vec3.m_82512_(parent);
    }

    public BlockPos parent() {
        return parent;
    }

    public void tick() {
        // The search runs once every SEARCH ticks, starting with the first tick.
        if (f_58857_ == null || f_58857_.f_46443_ || age++ % SEARCH != 0) return;
        BlockPos found = null;
        int best = Integer.MAX_VALUE;
        double nearest = Double.MAX_VALUE;
        for (BlockPos at : BlockPos.m_121940_(f_58858_.m_7918_(-RANGE, -RANGE, -RANGE), f_58858_.m_7918_(RANGE, RANGE, RANGE))) {
            // A relay cannot be its own parent.
            if (at.equals(f_58858_)) continue;
            // A node is one step. A relay counts only if it is no charger, is linked, is short of
            // LONGEST and is not this relay's own child, so two relays cannot take each other;
            // chains stop at 16 steps.
            int steps = f_58857_.m_7702_(at) instanceof EnergizedNodeBlockEntity ? 1
                    : f_58857_.m_7702_(at) instanceof VisRelayBlockEntity relay && !relay.charger() && relay.linked()
                    && relay.depth < LONGEST && !f_58858_.equals(relay.parent) ? relay.depth + 1 : 0;
            // Squared distance, used only to break ties between candidates with equal steps.
            double distance = at.m_123331_(f_58858_);
            if (steps > 0 && (steps < best || steps == best && distance < nearest)) {
                // A copy is kept because the positions handed out by the walk are reused.
                found = at.m_7949_();
                best = steps;
                nearest = distance;
            }
        }
        int steps = found == null ? 0 : best;
        // State is marked changed and sent to clients only when the parent or depth changes.
        if (!java.util.Objects.equals(found, parent) || steps != depth) {
            parent = found;
            depth = steps;
            m_6596_();
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /** True while the parent is still there: a node, or a relay that is itself linked. */
    private boolean linked() {
        // An unloaded parent counts as gone, so the relay neither reads nor draws through an
        // unloaded chunk.
        if (parent == null || f_58857_ == null || !f_58857_.m_46805_(parent)) return false;
        BlockEntity at = f_58857_.m_7702_(parent);
        return at instanceof EnergizedNodeBlockEntity || at instanceof VisRelayBlockEntity relay && relay.parent != null;
    }

    /** Draws up to the amount of one aspect through the chain and returns what was drawn. */
    public int consumeVis(Aspect aspect, int amount) {
        // An attuned relay passes only its shard's primal; a zero or negative request, or an
        // unlinked relay, gives nothing.
        if (amount <= 0 || !linked() || attunement >= 0 && !aspect.tag().equals(primal(attunement))) return 0;
        BlockEntity at = f_58857_.m_7702_(parent);
        if (at instanceof EnergizedNodeBlockEntity node) return node.drain(aspect, amount);
        // A parent is always fewer steps from the node, so the chain cannot loop.
        return at instanceof VisRelayBlockEntity relay && relay.depth < depth ? relay.consumeVis(aspect, amount) : 0;
    }

    /** The primal a shard carries. */
    private static String primal(int shard) {
        return switch (ShardType.values()[shard]) {
            case AIR -> "aer";
            case FIRE -> "ignis";
            case WATER -> "aqua";
            case EARTH -> "terra";
            case ORDER -> "ordo";
            case ENTROPY -> "perditio";
            case BALANCED -> "";
        };
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Without a saved parent the relay loads unlinked and the next search finds one.
        parent = tag.m_128441_("Parent") ? BlockPos.m_122022_(tag.m_128454_("Parent")) : null;
        depth = tag.m_128451_("Depth");
        // A missing attunement reads as none.
        attunement = tag.m_128441_("Attunement") ? tag.m_128451_("Attunement") : -1;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (parent != null) tag.m_128356_("Parent", parent.m_121878_());
        tag.m_128405_("Depth", depth);
        // Attunement is always written, -1 included, so it reads back the same.
        tag.m_128405_("Attunement", attunement);
    }

    /** Clients draw the beam to the parent and the attuned colour, so both go with the block. */
    @Override
    public CompoundTag m_5995_() {
        // The full saved tag goes in the client update, parent and attunement included.
        return m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
