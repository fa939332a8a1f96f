/*
 * Draws a warp gauge in the top-left corner when the player holds a sanity checker in either hand,
 * no screen is open and the HUD is shown. The three warp kinds from the knowledge snapshot become
 * segment heights through the gauge and are drawn as tinted bars between a background and a frame,
 * all from one texture.
 */
package vellenix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import vellenix.content.SanityGauge;
import vellenix.content.TCItems;
import vellenix.research.PlayerKnowledge;

public class SanityCheckerHud {
    private static final ResourceLocation HUD = ResourceLocation.parse("thaumcraft:textures/gui/hud.png");

    public static void render(GuiGraphics graphics) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_) return;
        if (!mc.f_91074_.m_21205_().m_150930_(TCItems.SANITY_CHECKER.get()) && !mc.f_91074_.m_21206_().m_150930_(TCItems.SANITY_CHECKER.get())) return;
        // Without a knowledge snapshot there is nothing to show.
        PlayerKnowledge knowledge = ClientKnowledge.displaySnapshot().orElse(null);
        if (knowledge == null) return;
        int permanent = knowledge.warp(PlayerKnowledge.WarpKind.PERMANENT);
        int sticky = knowledge.warp(PlayerKnowledge.WarpKind.STICKY);
        int temporary = knowledge.warp(PlayerKnowledge.WarpKind.TEMPORARY);
        SanityGauge gauge = SanityGauge.of(permanent, sticky, temporary);
        // Segments stack downward from y 21 after the gap: temporary, then sticky, then permanent
        // filling the rest of the 48-pixel column; each texture row offset equals its screen
        // offset minus 21.
        LegacyGui.blit(graphics, HUD, 1, 1, 152, 0, 20, 76);
        if (temporary > 0) {
            graphics.m_280246_(1, 0.5F, 1, 1);
            LegacyGui.blit(graphics, HUD, 7, 21 + gauge.gap(), 200, gauge.gap(), 8, gauge.temporary());
        }
        if (sticky > 0) {
            graphics.m_280246_(0.75F, 0, 0.75F, 1);
            LegacyGui.blit(graphics, HUD, 7, 21 + gauge.temporary() + gauge.gap(), 200, gauge.temporary() + gauge.gap(), 8, gauge.sticky());
        }
        if (permanent > 0) {
            graphics.m_280246_(0.5F, 0, 0.5F, 1);
            LegacyGui.blit(graphics, HUD, 7, 21 + gauge.temporary() + gauge.sticky() + gauge.gap(), 200, gauge.temporary() + gauge.sticky() + gauge.gap(), 8,
                    48 - gauge.gap() - gauge.temporary() - gauge.sticky());
        }
        // The tint is reset to white so the frame does not take the last segment's colour; the
        // saturated overlay covers the top 16 rows.
        graphics.m_280246_(1, 1, 1, 1);
        LegacyGui.blit(graphics, HUD, 1, 1, 176, 0, 20, 76);
        if (gauge.saturated()) LegacyGui.blit(graphics, HUD, 1, 1, 216, 0, 20, 16);
    }

    private SanityCheckerHud() {
    }
}
