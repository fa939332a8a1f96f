package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

/** A taint block coming down: it falls until taint could no longer fall through below it, and settles there. */
public class FallingTaintEntity extends Entity {
    /**
     * Air until begin or a load sets the carried block.
     */
    private BlockState state = Blocks.f_50016_.m_49966_();

    public FallingTaintEntity(EntityType<? extends FallingTaintEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /** Takes the block from the source and starts its fall over the target column. */
    void begin(BlockPos source, BlockPos target, BlockState state) {
        this.state = state;
        // Centred on the target column at the target's height, which may differ from the source.
        m_6034_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
        m_9236_().m_7471_(source, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // Gravity 0.04 a tick, capped at -2 and then damped by 0.98, so the fall never exceeds
        // 1.96 blocks a tick.
        m_20334_(0, Math.max(-2.0, m_20184_().f_82480_ - 0.04) * 0.98, 0);
        BlockPos at = m_20183_();
        double next = m_20186_() + m_20184_().f_82480_;
        // The fall stops on the first block it cannot pass; below the world the block is lost.
        for (BlockPos below = at.m_7495_(); below.m_123342_() >= Math.floor(next); below = below.m_7495_()) {
            if (!TaintSolidBlock.canFallThrough(level, below)) {
                level.m_7731_(below.m_7494_(), state, 3);
                m_146870_();
                return;
            }
        }
        // 64 blocks under the lowest build height, the entity goes away without placing anything.
        if (next < level.m_141937_() - 64) {
            m_146870_();
            return;
        }
        m_6034_(m_20185_(), next, m_20189_());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(state));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        state = NbtUtils.m_247651_(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("BlockState"));
    }
}
