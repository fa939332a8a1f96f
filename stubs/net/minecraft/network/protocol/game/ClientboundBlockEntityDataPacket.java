// Stand-in for the game's ClientboundBlockEntityDataPacket: a block entity's update tag sent to
// clients, taken when the packet is made.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    /** create: the entity's position and its update tag */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity entity) {
        CompoundTag tag = entity.m_5995_();
        return new ClientboundBlockEntityDataPacket(entity.m_58899_(), tag.m_128456_() ? null : tag);
    }

    public BlockPos getPos() {
        return pos;
    }

    /** getTag: the update tag, or null when it was empty */
    public CompoundTag m_131708_() {
        return tag;
    }

    /** The position as three ints, then the tag as text (empty for none). */
    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        // The game writes a packed block position, the entity type and the tag as binary NBT
        // instead.
        buffer.writeInt(pos.m_123341_()).writeInt(pos.m_123342_()).writeInt(pos.m_123343_());
        buffer.m_130072_(tag == null ? "" : tag.toString(), Integer.MAX_VALUE / 3);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.m_5771_(this);
    }
}
