// Stand-in for the game's BlockEntity (with Forge's additions): the data a block keeps at its position,
// saved to and loaded from a tag, and placed into a level by the level's setBlock.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    /** level: null until the entity is placed in one */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** getLevel */
    public Level m_58904_() {
        return f_58857_;
    }

    /** setLevel */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState: the level keeps it current when the block's state changes */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** isRemoved */
    public boolean m_58901_() {
        return removed;
    }

    /** setRemoved: Forge also invalidates the capabilities it handed out */
    public void m_7651_() {
        removed = true;
        invalidateCaps();
    }

    /** clearRemoved */
    public void m_6339_() {
        removed = false;
    }

    /** setChanged: the host saves nothing to disk, but comparators next to the block are told */
    public void m_6596_() {
        if (f_58857_ != null && !blockState.m_60795_()) {
            f_58857_.m_46717_(f_58858_, blockState.m_60734_());
        }
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: what saveAdditional writes, without id or position */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag: nothing unless the entity sends its state to clients */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket: none unless the entity sends one */
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge's handleUpdateTag: the client's copy loads the update tag its chunk brought */
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    /** Forge's onDataPacket: the client's copy loads the tag of an update packet, if it has one */
    public void onDataPacket(net.minecraft.network.Connection connection, net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        }
    }

    /** triggerEvent: a block event the entity did not handle */
    public boolean m_7531_(int id, int parameter) {
        return false;
    }

    /** Forge: the entity is added to a loaded level. */
    public void onLoad() {
    }

    /** Forge: the chunk holding the entity unloads (the host never unloads, but a caller may). */
    public void onChunkUnloaded() {
    }

    /** Forge: the box a renderer culls the entity by, its own block by default. */
    public AABB getRenderBoundingBox() {
        // Forge's default can be wider, from the collision shape or unbounded; here it is always
        // the single block.
        return new AABB(f_58858_);
    }
}
