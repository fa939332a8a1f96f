/*
 * Turns a vis relay into a charger that feeds vis into items held by the block entity at
 * f_58858_.m_7495_(), and carries a DeviceExtensions store whose save, load, capability and unload
 * hooks follow the parent's. Each server tick lets the extensions tick, then offers that neighbour
 * to VisChargingTargets, and only if that declines charges slot 10 of an arcane workbench or, when
 * extendedSupport() holds, every slot of a plain Container. Vis drawn while charging goes through
 * consumeVis, where a ChargeBudget keyed by game time and aspect limits what the parent relay
 * hands out.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;

import thaumcraft.api.devices.ChargeBudget;
import thaumcraft.api.devices.DeviceExtensions;
import thaumcraft.api.devices.VisChargingTargets;

public class WorkbenchChargerBlockEntity extends VisRelayBlockEntity
        implements DeviceExtensions.Host {

    private final DeviceExtensions.Store extensions = new DeviceExtensions.Store(this);

    @Override
    public DeviceExtensions.Store extensions() {
        return extensions;
    }

    public static final TagKey<Block> OPEN_CONTAINERS =
            BlockTags.create(ResourceLocation.parse("thaumcraft:open_vis_containers"));

    /**
     * True only when pos passes the m_46805_ check and the block state there carries the
     * OPEN_CONTAINERS tag; the check comes first, so m_8055_ is never reached for positions that
     * fail it.
     */
    public static boolean openContainer(Level level, BlockPos pos) {
        return level.m_46805_(pos)
                && level.m_8055_(pos).m_204336_(OPEN_CONTAINERS);
    }

    private final ChargeBudget<Aspect> chargeBudget = new ChargeBudget<>(5);

    /**
     * Returns 0 with no level or when f_46443_ is set; otherwise the budget alone decides, from
     * the m_46467_() time value, the aspect and the requested amount.
     */
    public int chargeAllowance(Aspect aspect, int requested) {
        if (f_58857_ == null || f_58857_.f_46443_) return 0;
        return this.chargeBudget.allowance(f_58857_.m_46467_(), aspect, requested);
    }

    /**
     * The budget's pay call gets a callback into the parent relay's consumeVis, so what is
     * actually drawn is whatever amount the budget passes to that callback; removed entities
     * (m_58901_) and f_46443_ copies draw nothing.
     */
    @Override
    public int consumeVis(Aspect aspect, int requested) {
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_()) return 0;
        return this.chargeBudget.pay(
                f_58857_.m_46467_(),
                aspect,
                requested,
                amount -> super.consumeVis(aspect, amount)
        );
    }

    /**
     * Plain containers can be charged only when the neighbouring block is tagged as an open
     * container.
     */
    public boolean extendedSupport() {
        return f_58857_ != null && openContainer(f_58857_, f_58858_.m_7495_());
    }

    public WorkbenchChargerBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) TCArcane.WORKBENCH_CHARGER_ENTITY.get(), pos, state);
    }

    /**
     * Extension state is written into the same tag after the parent's fields, and the load
     * override reads it back in the same order.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        this.extensions.save(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.extensions.load(tag);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.extensions.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.extensions.revive();
    }

    /**
     * Extensions are unloaded before the parent handles the unload.
     */
    @Override
    public void onChunkUnloaded() {
        this.extensions.unload();
        super.onChunkUnloaded();
    }

    @Override
    public boolean charger() {
        return true;
    }

    @Override
    public Vec3 beamPoint() {
        return Vec3.m_82512_(f_58858_).m_82520_(0.0, 0.05, 0.0);
    }

    @Override
    public void tick() {
        super.tick();

        // Stops before any charging when there is no level, when f_46443_ is set, or when the
        // neighbouring position fails m_46805_, so the extensions do not tick in those cases
        // either.
        if (f_58857_ == null || f_58857_.f_46443_ || !f_58857_.m_46805_(f_58858_.m_7495_())) return;
        this.extensions.tick();
        // A true result means VisChargingTargets handled the neighbour, and the built-in workbench
        // and container paths are skipped for this tick.
        if (VisChargingTargets.process(this, f_58857_.m_7702_(f_58858_.m_7495_()))) return;

        if (f_58857_.m_7702_(f_58858_.m_7495_()) instanceof ArcaneWorkbenchBlockEntity table) {
            // Only slot 10 of the workbench is charged, and m_6596_ runs only when charge reports
            // a change.
            if (VisCharging.charge(table.m_8020_(10), this)) {
                table.m_6596_();
            }
        } else if (extendedSupport()
                && f_58857_.m_7702_(f_58858_.m_7495_()) instanceof Container container) {
            // Every slot is offered in order and each success marks the container changed, so one
            // tick can charge several items while the budget allows.
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                if (VisCharging.charge(container.m_8020_(slot), this)) {
                    container.m_6596_();
                }
            }
        }
    }
}
