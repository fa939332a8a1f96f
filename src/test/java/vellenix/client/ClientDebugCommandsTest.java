package vellenix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import vellenix.content.TCItems;

/** /tcclient runs on the client's own dispatcher from the console; its use check holds the use key for the asked ticks. */
class ClientDebugCommandsTest {
    @Test
    void knowledgeIsReportedAndTheUseCheckHoldsTheThaumometerForThreeTicks() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(output, true, StandardCharsets.UTF_8);
        // The knowledge reaches the client as the server ticks.
        server.tick();
        Main.execute("tcclient knowledge", out);
        assertTrue(output.toString(StandardCharsets.UTF_8).startsWith("Client knowledge: aspects="), output.toString(StandardCharsets.UTF_8));

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.THAUMOMETER.get()));
        try {
            // Asks for the use key to be held for three ticks.
            Main.execute("tcclient use 3", out);
            // The chat the command was typed in closes.
            Minecraft.m_91087_().m_91152_(null);
            // The use must be active on each of the three ticks and gone on the fourth.
            for (int tick = 0; tick < 3; tick++) {
                server.tick();
                assertTrue(player.m_6117_(), "held on tick " + tick);
            }
            server.tick();
            assertFalse(player.m_6117_(), "let go after three ticks");
        } finally {
            // The hand is emptied even when an assert fails.
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }
}
