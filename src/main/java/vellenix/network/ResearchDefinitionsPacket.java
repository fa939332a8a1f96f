package vellenix.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.network.PacketDistributor;

import vellenix.research.ResearchDefinitions;

/**
 * The server's published research definitions, sent to a client on join and after a reload so its
 * book shows what the server's data packs hold.
 */
public record ResearchDefinitionsPacket(JsonObject json) {
    /**
     * 8,388,608 is 8 × 1024 × 1024 characters, the text limit used on both sides.
     */
    private static final int TEXT = 8_388_608;

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130072_(json.toString(), TEXT);
    }

    public static ResearchDefinitionsPacket decode(final FriendlyByteBuf buffer) {
        // Text that is not JSON, or JSON that is not an object (getAsJsonObject throws
        // IllegalStateException), both surface as one IllegalArgumentException.
        try {
            ResearchDefinitionsPacket result = new ResearchDefinitionsPacket(JsonParser.parseString(buffer.m_130136_(TEXT)).getAsJsonObject());
            // This exception is not among those caught below, so it passes out unchanged.
            if (buffer.isReadable()) throw new IllegalArgumentException("Trailing research definitions");
            return result;
        } catch (JsonParseException | IllegalStateException malformed) {
            throw new IllegalArgumentException("Malformed research definitions", malformed);
        }
    }

    /** On the client: the definitions replace the last ones, or are refused whole. */
    public void handle() {
        ResearchDefinitions.accept(json);
    }

    /** To the joining player, or to everyone after a reload (no player); nothing before data has loaded. */
    public static void sync(OnDatapackSyncEvent event) {
        // Until the server's definitions exist, nothing is sent, either to a joining player or to
        // everyone.
        if (ResearchDefinitions.server() == null) return;
        var packet = new ResearchDefinitionsPacket(ResearchDefinitions.server().json());
        if (event.getPlayer() != null) TCNetwork.send(event.getPlayer(), packet);
        else TCNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }
}
