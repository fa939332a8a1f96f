/*
 * Holds the runic shield charge sent by the server for the local player and draws it as a row of
 * runes above the hotbar. receive stores a packet only when it comes from the client's current
 * connection. charge and maximum report the stored values only while the local player's entity id
 * and that connection still match. logout wipes everything. render uses the same check, so a
 * snapshot left over from another entity or connection draws nothing.
 */
package vellenix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.network.RunicChargePacket;

/** Validated HUD state for runic shielding and its matching hotbar overlay. */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class ClientRunicShield {
    /**
     * The four fields form one snapshot and are always replaced together.
     */
    private static int charge;
    private static int maximum;
    /**
     * -1 marks "no snapshot" until the first accepted packet.
     */
    private static int entityId = -1;
    private static Connection connection;

    private ClientRunicShield() {}

    /** Replaces the whole snapshot only on a payload sent by the current server on its connection. */
    public static void receive(RunicChargePacket packet, Connection source) {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.m_91403_() == null || minecraft.m_91403_().m_104910_() != source) {
            return;
        }
        connection = source;
        entityId = packet.entityId();
        // Negative values become 0, then charge is clamped into 0..maximum: charge 15 with maximum
        // 10 stores 10, and a maximum of 0 forces charge to 0.
        maximum = Math.max(0, packet.maximum());
        charge = Math.max(0, Math.min(maximum, packet.charge()));
    }

    private static boolean valid() {
        var minecraft = Minecraft.m_91087_();
        // Connections are compared by reference, so a different connection object fails the check
        // even if the entity id matches.
        return minecraft.f_91074_ != null && minecraft.f_91074_.m_19879_() == entityId
            && minecraft.m_91403_() != null
            && minecraft.m_91403_().m_104910_() == connection;
    }

    public static int charge() { return valid() ? charge : 0; }
    public static int maximum() { return valid() ? maximum : 0; }

    /** Draws the rune row above the hotbar, with the numeric charge while sneaking. */
    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {
        var minecraft = Minecraft.m_91087_();
        // Nothing is drawn without a valid snapshot or with a zero maximum; the three remaining
        // player and option flags also suppress the row.
        if (!valid() || maximum <= 0 || minecraft.f_91074_.m_7500_()
            || minecraft.f_91074_.m_5833_() || minecraft.f_91066_.f_92062_) {
            return;
        }
        ResourceLocation texture = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");
        RenderSystem.enableBlend();
        graphics.m_280168_().m_85836_();
        // The origin moves 91 pixels left of the screen centre and 39 up from the bottom, so every
        // rune position below is relative to that point.
        graphics.m_280168_().m_252880_(screenWidth / 2 - 91, screenHeight - 39, 0);
        // The rune count is the charge fraction of 10, rounded up: charge 3 of 7 gives 4.29, so
        // slots 0 to 4 draw five runes, and full charge draws exactly 10.
        for (int slot = 0; slot < ((float) charge / maximum) * 10.0F; slot++) {
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            // Each slot steps 8 pixels with a 9x9 base image; the glyph after it is drawn at half
            // scale, so slot * 16 lands on the same 8-pixel step.
            LegacyGui.blit(graphics, texture, slot * 8, 0, 160, 16, 9, 9);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(0.5F, 0.5F, 0.5F);
            // Alpha is 0.6 plus 0.4 times a Mth function of the player's tick count over 4 plus
            // the slot, so neighbouring slots are offset from each other.
            graphics.m_280246_(1.0F, 0.75F, 0.24F, 0.6F
                + Mth.m_14031_(minecraft.f_91074_.f_19797_ / 4.0F + slot) * 0.4F);
            LegacyGui.blit(graphics, texture, slot * 16, 0, slot * 16, 96, 16, 16);
            graphics.m_280168_().m_85849_();
        }
        // Colour is reset so later drawing is not tinted by the last glyph.
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        if (minecraft.f_91074_.m_6144_()) {
            String text = charge + "/" + maximum;
            // The text is centred on x 40, the middle of the 80-pixel row of 10 slots, and
            // vertically within the 9-pixel rune height.
            int x = 40 - minecraft.f_91062_.m_92895_(text) / 2;
            int y = (9 - minecraft.f_91062_.f_92710_) / 2;
            graphics.m_280168_().m_252880_(0, 0, 10);
            // Four copies in colour 0, each offset by one pixel, form an outline under the yellow
            // text drawn last.
            graphics.m_280056_(minecraft.f_91062_, text, x + 1, y, 0, false);
            graphics.m_280056_(minecraft.f_91062_, text, x - 1, y, 0, false);
            graphics.m_280056_(minecraft.f_91062_, text, x, y + 1, 0, false);
            graphics.m_280056_(minecraft.f_91062_, text, x, y - 1, 0, false);
            graphics.m_280056_(minecraft.f_91062_, text, x, y, 0xFFFF55, false);
        }
        // Closes the pose push made before the loop; each push inside the loop is closed inside
        // it.
        graphics.m_280168_().m_85849_();
        RenderSystem.disableBlend();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // After this, valid() fails until the next accepted packet.
        maximum = 0;
        charge = 0;
        entityId = -1;
        connection = null;
    }
}
