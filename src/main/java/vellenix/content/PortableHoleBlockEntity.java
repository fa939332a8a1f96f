package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A cell of a portable hole. It keeps the block it replaced, with that block's own data, and puts
 * it back when its time runs out.
 */
public class PortableHoleBlockEntity extends BlockEntity {
    private BlockState replaced = net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    private CompoundTag replacedData;
    private int remaining;

    public PortableHoleBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.PORTABLE_HOLE_ENTITY.get(), pos, state);
    }

    /**
     * Opens a hole of up to depth cells from pos into the clicked face (face is its 3d index), for
     * duration ticks. The hole stops early where the focus stops or where the player may not work.
     */
    public static void open(ServerPlayer player, BlockPos pos, int face, int depth, int duration) {
        ServerLevel level = player.m_284548_();
        // The face index points out of the clicked block; its opposite digs inward.
        Direction into = Direction.m_122376_(face).m_122424_();
        BlockPos cursor = pos;
        // The cursor moves one cell per pass; a depth of 0 or less opens nothing.
        for (int i = 0; i < depth; i++, cursor = cursor.m_121945_(into)) {
            BlockState state = level.m_8055_(cursor);
            // Cells already opened stay open when a later cell stops the hole.
            if (PortableHoleFocusItem.stops(level, cursor, state) || !level.m_7966_(player, cursor)) return;
            BlockEntity old = level.m_7702_(cursor);
            // The old data is saved before its contents are cleared, so the contents live only in
            // the saved tag and do not spill when the cell is replaced.
            CompoundTag data = old == null ? null : old.m_187482_();
            Clearable.m_18908_(old);
            level.m_7731_(cursor, TCArcane.PORTABLE_HOLE.get().m_49966_(), 2);
            // Guarded in case placing the hole left no hole entity there.
            if (level.m_7702_(cursor) instanceof PortableHoleBlockEntity hole) {
                hole.replaced = state;
                hole.replacedData = data;
                hole.remaining = duration;
                hole.m_6596_();
            }
        }
    }

    public void tick() {
        // Counts down once per tick. A duration of 20 closes on the 20th tick, and a hole loaded
        // with 0 or less closes on its next tick.
        if (f_58857_ == null || --remaining > 0) return;
        BlockState state = replaced;
        CompoundTag data = replacedData;
        f_58857_.m_7731_(f_58858_, state, 3);
        // The saved data goes onto whatever entity the restored state creates; a state with no
        // entity leaves it unused.
        BlockEntity restored = f_58857_.m_7702_(f_58858_);
        if (data != null && restored != null) {
            restored.m_142466_(data);
            restored.m_6596_();
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        replaced = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Replaced"));
        replacedData = tag.m_128441_("ReplacedData") ? tag.m_128469_("ReplacedData") : null;
        remaining = tag.m_128451_("Remaining");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Replaced", NbtUtils.m_129202_(replaced));
        if (replacedData != null) tag.m_128365_("ReplacedData", replacedData);
        tag.m_128405_("Remaining", remaining);
    }
}
