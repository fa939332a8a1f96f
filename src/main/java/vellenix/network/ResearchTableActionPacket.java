/*
 * Carries one action a player takes on an open research table, with a hex coordinate and up to two
 * aspect strings. The constructor checks PLACE, ERASE, COMBINE, SYNTHESIZE and DUPLICATE each
 * against its own field rules, and decode also rejects trailing bytes. handle forwards to the
 * table only when the player's open menu matches the packet's container id.
 */
package vellenix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import vellenix.content.ResearchTableBlockEntity;
import vellenix.content.ResearchTableMenu;

public record ResearchTableActionPacket(int containerId, ResearchTableBlockEntity.Action action, int q, int r, String first, String second) {
    public ResearchTableActionPacket {
        // q, r and -(q+r) must each stay within 4, which bounds a hexagon of radius 4. For
        // example, (3,2) fails because the sum is 5, while (3,-2) passes.
        if (containerId < 0 || containerId > 100 || action == null || first == null || second == null
            || q < -4 || q > 4 || r < -4 || r > 4 || Math.abs(q + r) > 4
            || !first.matches("[a-z0-9_:./-]{0,64}") || !second.matches("[a-z0-9_:./-]{0,64}")) {
            throw new IllegalArgumentException("Invalid table intent");
        }
        // Only PLACE and ERASE use the coordinates; the other three require (0,0). PLACE and
        // SYNTHESIZE need just first, COMBINE needs both strings, and ERASE and DUPLICATE need
        // neither.
        switch (action) {
            case PLACE -> { if (first.isEmpty() || !second.isEmpty()) throw new IllegalArgumentException("Invalid placement"); }
            case ERASE -> { if (!first.isEmpty() || !second.isEmpty()) throw new IllegalArgumentException("Invalid erase"); }
            case COMBINE -> { if (first.isEmpty() || second.isEmpty() || q != 0 || r != 0) throw new IllegalArgumentException("Invalid combination"); }
            case SYNTHESIZE -> { if (first.isEmpty() || !second.isEmpty() || q != 0 || r != 0) throw new IllegalArgumentException("Invalid synthesis"); }
            case DUPLICATE -> { if (!first.isEmpty() || !second.isEmpty() || q != 0 || r != 0) throw new IllegalArgumentException("Invalid duplicate"); }
        }
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(containerId).m_130068_(action);
        // q and r fit in a byte because the constructor limits them to -4..4, and decode reads
        // them back as signed bytes.
        buffer.writeByte(q).writeByte(r);
        buffer.m_130072_(first, 64).m_130072_(second, 64);
    }

    public static ResearchTableActionPacket decode(FriendlyByteBuf buffer) {
        ResearchTableActionPacket result = new ResearchTableActionPacket(
            buffer.m_130242_(), buffer.m_130066_(ResearchTableBlockEntity.Action.class),
            buffer.readByte(), buffer.readByte(), buffer.m_130136_(64), buffer.m_130136_(64));
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing table intent data");
        return result;
    }

    public void handle(ServerPlayer player) {
        // Packets carrying a different container id, or whose menu fails its m_6875_ check or has
        // no table, are dropped.
        if (player == null || !(player.f_36096_ instanceof ResearchTableMenu menu)
            || menu.f_38840_ != containerId || menu.table() == null || !menu.m_6875_(player)) return;
        // Empty strings mark absent values on the wire and become null for the table.
        menu.table().act(player, action, q, r, first.isEmpty() ? null : first, second.isEmpty() ? null : second);
    }
}
