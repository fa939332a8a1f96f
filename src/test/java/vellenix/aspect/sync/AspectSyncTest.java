/*
 * Tests that aspect data reaches the client view. After boot, the client resolver agrees with the
 * server resolver for a stick, including a bonus present only in synced files. A reload raises the
 * client's version counter and leaves the two in agreement. A second test round-trips an
 * AspectDataSet through AspectDataPacket. Decoding must then fail with IllegalArgumentException on
 * a short buffer, a trailing byte or unparseable JSON.
 */
package vellenix.aspect.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.client.ClientItemAspects;
import vellenix.network.AspectDataPacket;
import vellenix.research.ScanIdentity;

class AspectSyncTest {
    @Test
    void joinAndReloadSendTheServersDataToTheClientView() {
        Main.boot();
        // The client view is ready straight after boot, with no extra tick.
        assertTrue(ClientItemAspects.ready());
        // A stick: its table value plus the test add-on's equipment bonus, read on the client from
        // the synced item_bonus_aspects files.
        ItemStack stick = new ItemStack(Items.f_42398_);
        var client = ClientItemAspects.resolve(stick).orElseThrow();
        // The client answer is checked against the server's own result rather than a fixed value,
        // so drift on either side fails here.
        assertEquals(ItemStackAspects.resolve(stick).orElseThrow().view(), client.amounts().view());
        assertTrue(client.amounts().view().containsKey(TCAspects.catalog().require("telum")));
        // The client also reports the same scan identity that ScanIdentity computes for the stack.
        assertEquals(ScanIdentity.item(stick), client.identity());

        int version = ClientItemAspects.version();
        Main.execute("reload", System.out);
        // Strictly greater, so each reload must publish a new version even when the data has not
        // changed.
        assertTrue(ClientItemAspects.version() > version);
        assertEquals(ItemStackAspects.resolve(stick).orElseThrow().view(),
            ClientItemAspects.resolve(stick).orElseThrow().amounts().view());
    }

    @Test
    void theDataPacketRoundTripsAndRefusesTruncatedOrTrailingBytes() {
        var set = new AspectDataSet(Map.of("item_bonus_aspects",
            Map.of(new ResourceLocation("test", "a"), JsonParser.parseString("{\"format\":1,\"entries\":[]}"))));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        new AspectDataPacket(set).encode(buffer);
        // Draining the buffer into an array lets the same bytes be rewrapped whole, one byte
        // short, or with one byte extra.
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);

        assertEquals(set, AspectDataPacket.decode(wrap(bytes, bytes.length)).data());
        assertThrows(IllegalArgumentException.class, () -> AspectDataPacket.decode(wrap(bytes, bytes.length - 1)));
        FriendlyByteBuf trailing = wrap(bytes, bytes.length).writeByte(0);
        assertThrows(IllegalArgumentException.class, () -> AspectDataPacket.decode(trailing));
        // Unreadable JSON is refused in the same way.
        FriendlyByteBuf malformed = new FriendlyByteBuf(Unpooled.buffer());
        // The buffer follows the encoded layout for one directory holding one file, except that
        // the file text is a lone brace.
        malformed.m_130130_(1).m_130072_("item_bonus_aspects", 64).m_130130_(1).m_130072_("test:a", 256).m_130072_("{", 64);
        assertThrows(IllegalArgumentException.class, () -> AspectDataPacket.decode(malformed));
    }

    /**
     * Copies only the first length bytes into a new buffer, so each decode starts at the
     * beginning.
     */
    private static FriendlyByteBuf wrap(byte[] bytes, int length) {
        return new FriendlyByteBuf(Unpooled.buffer().writeBytes(bytes, 0, length));
    }
}
