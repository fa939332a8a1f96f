/*
 * Serialises recipe browser rows. encode writes both flags around the request number and the rows,
 * and decode mirrors it field for field. Each row holds three length-capped strings, a list of
 * input slots that each list alternative stacks, one output stack, two aspect maps, then
 * instability, xp and a dynamic flag.
 */
package vellenix.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

import vellenix.research.BrowserRecipe;

/**
 * Recipe browser rows for a client, in parts: catalog rows or a lookup's rows, under the request
 * number they answer; last marks the final part.
 */
public record BrowserRecipesPacket(boolean catalog, int request, List<BrowserRecipe> recipes, boolean last) {
    public BrowserRecipesPacket {
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // reach the packet, and it rejects null rows.
        recipes = List.copyOf(recipes);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(catalog);
        buffer.m_130130_(request);
        buffer.m_236828_(recipes, BrowserRecipesPacket::write);
        buffer.writeBoolean(last);
    }

    public static BrowserRecipesPacket decode(FriendlyByteBuf buffer) {
        return new BrowserRecipesPacket(buffer.readBoolean(), buffer.m_130242_(),
                buffer.m_236845_(BrowserRecipesPacket::read), buffer.readBoolean());
    }

    private static void write(FriendlyByteBuf buffer, BrowserRecipe row) {
        buffer.m_130072_(row.kind(), 64).m_130072_(row.id(), 1024).m_130072_(row.research(), 256);
        buffer.m_236828_(row.inputs(), (out, choices) -> out.m_236828_(choices, FriendlyByteBuf::m_130055_));
        buffer.m_130055_(row.output());
        writeAspects(buffer, row.aspectInputs());
        writeAspects(buffer, row.aspectOutputs());
        buffer.m_130130_(row.instability()).m_130130_(row.xp()).writeBoolean(row.dynamic());
    }

    private static BrowserRecipe read(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so these reads line up with write. The first
        // readAspects fills the aspect inputs and the second the outputs.
        return new BrowserRecipe(buffer.m_130136_(64), buffer.m_130136_(1024), buffer.m_130136_(256),
                buffer.m_236845_(in -> in.m_236845_(FriendlyByteBuf::m_130267_)), buffer.m_130267_(),
                readAspects(buffer), readAspects(buffer), buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean());
    }

    private static void writeAspects(FriendlyByteBuf buffer, Map<String, Integer> aspects) {
        buffer.m_236828_(aspects.entrySet(), (out, entry) -> out.m_130072_(entry.getKey(), 256).m_130130_(entry.getValue()));
    }

    /**
     * Reads the count that the collection writer puts first, then that many name and amount pairs.
     * LinkedHashMap keeps the sent order, and a repeated name keeps its last amount.
     */
    private static Map<String, Integer> readAspects(FriendlyByteBuf buffer) {
        Map<String, Integer> aspects = new LinkedHashMap<>();
        int size = buffer.m_130242_();
        for (int i = 0; i < size; i++) aspects.put(buffer.m_130136_(256), buffer.m_130242_());
        return aspects;
    }
}
