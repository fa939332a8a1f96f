package vellenix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** What the player is told when the book refuses to open eldritch research that is still sealed. */
public final class ClientResearchFeedback {
    private ClientResearchFeedback() {
    }

    public static void sealedResearch() {
        var player = Minecraft.m_91087_().f_91074_;
        // true sends the message to the action bar rather than chat. With no player, as on the
        // title screen, nothing is shown.
        if (player != null) player.m_5661_(Component.m_237115_("thaumcraft.research.eldritch_sealed"), true);
    }
}
