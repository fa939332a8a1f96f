package vellenix.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The check of the use binding that /tcclient use queues: once chat has closed, the use key is held
 * down for the asked number of client ticks and then let go, as a player holding the button would.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public final class ClientUseTest {
    private static int remaining;
    private static boolean holding;

    private ClientUseTest() {
    }

    /** Queues the hold, replacing one still waiting; returns the ticks it will last. */
    public static int schedule(int ticks) {
        // A value of 0 or less queues no hold. For example, schedule(3) holds use for three ticks
        // and lets go on the fourth.
        remaining = ticks;
        return ticks;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the START phase counts, so each client tick takes exactly one step.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft minecraft = Minecraft.m_91087_();
        KeyMapping use = minecraft.f_91066_.f_92095_;
        // The hold waits while a screen (the chat it was typed in) is open.
        if (remaining > 0 && minecraft.f_91080_ == null && minecraft.f_91074_ != null) {
            use.m_7249_(true);
            holding = true;
            remaining--;
        } else if (holding && remaining == 0) {
            use.m_7249_(false);
            holding = false;
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Letting go at logout keeps the use key from staying down into the next session.
        if (holding) Minecraft.m_91087_().f_91066_.f_92095_.m_7249_(false);
        remaining = 0;
        holding = false;
    }
}
