/*
 * Returns the resolved icons to the asking client with its request number, so an answer can be
 * matched to its question.
 */
package vellenix.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import vellenix.research.InventoryAspectDisplay;

/** The server's answer to an InventoryAspectsRequest: the icons, under the request's number. */
public record InventoryAspectsReply(int request, List<InventoryAspectDisplay.Icon> icons) {
    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130130_(request);
        // Each icon is written as its tag then its amount, the same order decode reads them back
        // in.
        buffer.m_236828_(icons, (out, icon) -> {
            out.m_130070_(icon.tag());
            out.m_130130_(icon.amount());
        });
    }

    public static InventoryAspectsReply decode(final FriendlyByteBuf buffer) {
        return new InventoryAspectsReply(buffer.m_130242_(),
                buffer.m_236845_(in -> new InventoryAspectDisplay.Icon(in.m_130277_(), in.m_130242_())));
    }
}
