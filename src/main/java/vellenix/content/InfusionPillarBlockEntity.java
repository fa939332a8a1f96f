/*
 * Block entity for an infusion pillar that stores one orientation number. The value is saved as a
 * byte and sent to clients through the update tag and data packet. Setting it marks the entity
 * changed and pushes a block update. Rendering uses a box wider and taller than the block.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class InfusionPillarBlockEntity extends BlockEntity {
    /**
     * Stored through a byte cast, so only values in the byte range survive a save and load.
     */
    private int orientation;

    public InfusionPillarBlockEntity(BlockPos pos, BlockState state) {
        this(TCArcane.INFUSION_PILLAR_ENTITY.get(), pos, state);
    }

    protected InfusionPillarBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public int orientation() {
        return orientation;
    }

    /**
     * Without a level, before placement in a world, only the field and the changed flag are set.
     */
    public void orient(int orientation) {
        this.orientation = orientation;
        m_6596_();
        // flag 2 sends the block update to clients
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128344_("orientation", (byte) orientation);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        orientation = tag.m_128445_("orientation");
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Starts from the block's own cube, extends it one block upward, then widens it by one
        // block on each horizontal side.
        return new AABB(f_58858_).m_82363_(0, 1, 0).m_82377_(1, 0, 1);
    }

    /**
     * Returns the same packet as `getUpdatePacket`.
     */
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
