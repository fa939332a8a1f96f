package vellenix.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;

/**
 * One end of an essentia mirror pair. Pairs link by position, as item mirrors do without identity
 * addressing: each end remembers the other's place, and the link holds while both point back.
 */
public class EssentiaMirrorBlockEntity extends BlockEntity implements EssentiaSource {
    /** How far in front of the partner the stores it draws from may stand. */
    private static final int RANGE = 8;

    /**
     * A fresh mirror has a destination but is not linked, so nothing flows until restoreLink
     * succeeds.
     */
    private GlobalPos destination = GlobalPos.m_122643_(Level.f_46428_, BlockPos.f_121853_);
    private boolean linked;

    public EssentiaMirrorBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.ESSENTIA_MIRROR_ENTITY.get(), pos, state);
    }

    public Direction facing() {
        return m_58900_().m_61143_(EssentiaMirrorBlock.FACING);
    }

    public boolean linked() {
        return linked;
    }

    public GlobalPos destination() {
        return destination;
    }

    private GlobalPos location() {
        return GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_);
    }

    private EssentiaMirrorBlockEntity target() {
        // Partners are looked up only on the server, where any dimension can be reached. Clients,
        // a missing dimension, or a block there that is no mirror all give null.
        if (!(f_58857_ instanceof ServerLevel server) || destination == null) return null;
        ServerLevel world = server.m_7654_().m_129880_(destination.m_122640_());
        return world != null && world.m_7702_(destination.m_122646_()) instanceof EssentiaMirrorBlockEntity mirror
                ? mirror : null;
    }

    // EssentiaSource: a linked mirror hands on what the stores in front of its partner hold.

    @Override
    public boolean contains(Aspect aspect, int quantity) {
        // valid() requires both ends to point at each other. Stock counts only within RANGE in
        // front of the partner, along its facing.
        EssentiaMirrorBlockEntity other = valid() ? target() : null;
        return other != null && EssentiaSources.contains(other, aspect, other.facing(), RANGE);
    }

    @Override
    public boolean takeFromContainer(Aspect aspect, int quantity) {
        EssentiaMirrorBlockEntity other = valid() ? target() : null;
        if (other == null) return false;
        // Units are drained one at a time; for example, quantity 3 makes three drains. If one
        // fails, false is returned after the earlier units were already taken.
        for (int i = 0; i < quantity; i++) {
            if (EssentiaSources.drain(other, aspect, other.facing(), RANGE, true).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public boolean mirror() {
        return true;
    }

    @Override
    public GlobalPos mirrorDestination() {
        // An unlinked mirror reports no destination, even though it still remembers one.
        return linked ? destination : null;
    }

    @Override
    public List<EssentiaSource> availabilitySources() {
        EssentiaMirrorBlockEntity other = valid() ? target() : null;
        // When unpaired this is empty, so an unlinked mirror adds nothing to the counted stock.
        return other == null ? List.of() : EssentiaSources.availableSources(other, other.facing(), RANGE, true);
    }

    /** A new destination always drops the link until restoreLink() pairs the ends again. */
    public void remember(GlobalPos target) {
        destination = target;
        linked = false;
        changed();
    }

    /** Whether the partner is there, linked, and pointing back at this end. */
    public boolean valid() {
        EssentiaMirrorBlockEntity other = target();
        // Both flags and the back-pointer are needed: a partner re-pointed elsewhere by remember
        // fails the equality check.
        return linked && other != null && other.linked && location().equals(other.destination);
    }

    public boolean restoreLink() {
        EssentiaMirrorBlockEntity other = target();
        if (other == null) {
            // A vanished partner clears this end's link, and the entity is marked changed only if
            // the link actually changes.
            if (linked) { linked = false; changed(); }
            return false;
        }
        // A partner that is already validly linked elsewhere is never taken over.
        if (other.valid()) return false;
        // The partner is pointed back at this end. This end's destination stays as it is, since
        // target() was found from it.
        other.destination = location();
        other.linked = true;
        other.changed();
        linked = true;
        changed();
        return true;
    }

    /** Unlinks the partner, if its chunk is loaded; this end keeps its link for its drop. */
    public void invalidateLink() {
        if (!(f_58857_ instanceof ServerLevel server) || destination == null) return;
        ServerLevel world = server.m_7654_().m_129880_(destination.m_122640_());
        // Checking that the chunk is loaded first avoids loading the partner's chunk just to
        // unlink it.
        if (world != null && world.m_46805_(destination.m_122646_())
                && world.m_7702_(destination.m_122646_()) instanceof EssentiaMirrorBlockEntity other) {
            other.linked = false;
            other.changed();
        }
    }

    private void changed() {
        m_6596_();
        // Flag 2 sends the change to clients without updating neighbours, so the linked look is
        // redrawn.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("linked", linked);
        if (destination != null) ItemMirrorItem.writeDestination(tag, destination, "");
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        destination = ItemMirrorItem.readDestination(tag);
        // A tag without a destination loads as unlinked, whatever its linked flag says.
        linked = destination != null && tag.m_128471_("linked");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The update tag carries the full save, so clients learn both the link and the
        // destination.
        m_183515_(tag);
        return tag;
    }

    /** The change sent to the clients, whose renderer shows whether the mirror is linked. */
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
