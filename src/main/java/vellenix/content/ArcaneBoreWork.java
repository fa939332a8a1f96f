package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The arcane bore's digging. It clears a square tunnel ahead of it, slice by slice, one block at
 * a time: each block takes longer the harder it is, is paid for with one unit of entropy drawn
 * through the base, wears the pick, and goes into the container on the base's output side.
 */
public class ArcaneBoreWork {
    /** How many slices ahead the tunnel reaches before the bore stops. */
    static final int RANGE = 64;

    private final Host host;
    private final ArcaneBoreRepair repair = new ArcaneBoreRepair();
    // The direction the tunnel was started in; null until the bore has looked at its block.
    private Direction axis;
    // The slice being cleared (1 is the one just in front) and the next cell of it to look at.
    private int depth = 1;
    private int cell;
    private BlockPos target;
    private int delay;

    public ArcaneBoreWork(Host host) {
        this.host = host;
    }

    /**
     * Takes the bore's facing as the tunnel's direction; the tunnel starts over when the facing
     * changed. Unless forced, a bore that is already oriented keeps its direction.
     */
    public void orient(boolean force) {
        if (axis != null && !force) return;
        Direction facing = host.facing();
        // An unchanged facing keeps the progress, so a forced call with the same facing does not
        // restart the tunnel.
        if (facing != axis) {
            axis = facing;
            depth = 1;
            cell = 0;
            target = null;
        }
    }

    public void tick() {
        orient(false);
        ServerLevel level = host.level();
        ItemStack pick = host.pick();
        // The pick is repaired every tick, even when the bore cannot dig.
        repair.tick(level, host.pos(), pick, host.worker(), host::changed);
        Base base = host.base();
        ArcaneBoreEquipment equipment = ArcaneBoreEquipment.inspect(host.focus(), pick);
        if (base == null || !equipment.canDig(pick)) return;
        // The block may have been broken or replaced since it was picked.
        if (target != null && !diggable(level, target, base)) target = null;
        if (target == null) {
            target = next(level, base, equipment.width());
            if (target == null) return;
            // Harder blocks take longer; each level of speed cuts the time.
            delay = Math.max(1, Math.round(level.m_8055_(target).m_60800_(level, target) * 10.0F / (1 + equipment.speed())));
            host.targetSelected(target);
        }
        if (delay > 0) {
            delay--;
            return;
        }
        // The block is broken only once a unit of entropy arrives.
        if (!base.transport().draw()) return;
        // State and drops are taken before the block is removed.
        BlockState state = level.m_8055_(target);
        var drops = ArcaneBoreOutput.collect(level, target, host.worker(), equipment);
        level.m_7471_(target, false);
        host.blockBroken(target, Block.m_49956_(state));
        ArcaneBoreOutput.deliver(level, host.pos(), base.pos(), base.output(), drops);
        ArcaneBoreOutput.damagePick(pick, level);
        target = null;
        // Moves past the broken cell, so the next search starts after it.
        cell++;
        host.changed();
    }

    /** The next block of the tunnel to break, moving on through the slices; null once it is clear. */
    private BlockPos next(ServerLevel level, Base base, int width) {
        // At most one whole slice is looked at per tick.
        for (int looked = 0; looked < width * width && depth <= RANGE; looked++) {
            if (cell >= width * width) {
                depth++;
                cell = 0;
                continue;
            }
            // A stored cell of width squared or more needs no check: the loop above moves to the
            // next slice first.
            BlockPos at = cell(width, cell);
            if (diggable(level, at, base)) return at;
            cell++;
        }
        return null;
    }

    /** A cell of the current slice, counted row by row from one corner of the square. */
    private BlockPos cell(int width, int index) {
        int half = width / 2;
        // With width 3, half is 1, so index 0 gives across -1 and up -1, and index 8 gives 1 and
        // 1. An even width puts the square one step off centre.
        int across = index % width - half, up = index / width - half;
        // Across runs to the right of the facing and up runs upward; a bore facing up or down
        // lays its square out east and south.
        int rx = axis.m_122430_() == 0 ? -axis.m_122431_() : 1, rz = axis.m_122430_() == 0 ? axis.m_122429_() : 0;
        int uy = axis.m_122430_() == 0 ? 1 : 0, uz = 1 - uy;
        return host.pos().m_7918_(axis.m_122429_() * depth + rx * across,
                axis.m_122430_() * depth + uy * up,
                axis.m_122431_() * depth + rz * across + uz * up);
    }

    private static boolean diggable(ServerLevel level, BlockPos pos, Base base) {
        BlockState state = level.m_8055_(pos);
        // Air, liquids, blocks of negative hardness and the base itself are skipped.
        return !state.m_60795_() && !(state.m_60734_() instanceof LiquidBlock)
                && state.m_60800_(level, pos) >= 0 && !pos.equals(base.pos());
    }

    public void save(CompoundTag tag) {
        // With no axis saved, load gives null, and the next tick orients from the facing.
        if (axis != null) tag.m_128405_("axis", axis.m_122411_());
        tag.m_128405_("depth", depth);
        tag.m_128405_("cell", cell);
    }

    public void load(CompoundTag tag) {
        axis = tag.m_128441_("axis") ? Direction.m_122376_(tag.m_128451_("axis")) : null;
        // Depth never loads below 1, the slice just in front.
        depth = Math.max(1, tag.m_128451_("depth"));
        cell = tag.m_128451_("cell");
        // The target is not saved. It is picked again after load, and its delay starts over.
        target = null;
    }

    /** What the digging needs from the bore's block entity. */
    public interface Host {
        ServerLevel level();

        BlockPos pos();

        Direction facing();

        /** The base under the bore, or null without one. */
        Base base();

        ItemStack focus();

        ItemStack pick();

        ServerPlayer worker();

        void changed();

        void targetSelected(BlockPos target);

        void blockBroken(BlockPos target, int stateId);
    }

    /** The bore's base: where it stands, the side it delivers to, and its essentia intake. */
    public record Base(BlockPos pos, Direction output, ArcaneBoreBaseTransport transport) {}
}
