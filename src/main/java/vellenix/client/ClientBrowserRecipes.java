package vellenix.client;

import java.util.function.Consumer;

import vellenix.network.BrowserRecipesPacket;

/**
 * Where the server's recipe browser rows go on the client: to the recipe viewer that listens
 * (nothing without one). dataVersion counts the server's lookup answers, so a viewer knows its
 * rows are out of date.
 */
public final class ClientBrowserRecipes {
    public static Consumer<BrowserRecipesPacket> receiver = packet -> {};
    public static int dataVersion;

    private ClientBrowserRecipes() {
    }

    public static void receive(BrowserRecipesPacket packet) {
        // Raised once per answer: only the last packet of a lookup answer counts, and catalog
        // packets never do.
        if (!packet.catalog() && packet.last()) dataVersion++;
        receiver.accept(packet);
    }
}
