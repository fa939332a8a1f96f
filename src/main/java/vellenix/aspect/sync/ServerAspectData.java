package vellenix.aspect.sync;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import vellenix.network.AspectDataPacket;
import vellenix.network.TCNetwork;

/** The server's current aspect data files, kept to send to clients on join and after a reload. */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class ServerAspectData {
    private ServerAspectData() {}

    /**
     * Captures run on reload threads; each builds a new immutable set and swaps it in, so a reader
     * sees either the old or the new set whole.
     */
    private static volatile AspectDataSet current = new AspectDataSet(Map.of());

    /** Replaces one directory's files; the other directories keep their last capture. */
    public static synchronized void capture(String directory, Map<ResourceLocation, JsonElement> files) {
        // synchronized because this reads current and writes it back. Two captures at once could
        // otherwise start from the same set, and one directory's files would be lost.
        current = current.with(directory, files);
    }

    public static AspectDataSet current() {
        return current;
    }

    /**
     * At normal priority, after RuntimeCraftingAspects has recaptured the recipes: to the joining
     * player, or to everyone after a reload (no player).
     */
    @SubscribeEvent
    public static void sync(OnDatapackSyncEvent event) {
        // current is read once, so the packet carries one whole set even if a capture swaps in a
        // newer one meanwhile.
        var packet = new AspectDataPacket(current);
        if (event.getPlayer() != null) TCNetwork.send(event.getPlayer(), packet);
        else TCNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }
}
