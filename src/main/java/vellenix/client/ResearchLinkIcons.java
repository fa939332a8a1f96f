/*
 * Draws the small icon for a research link, scaled from a 16-pixel design to the requested size.
 * Unknown keys draw nothing, hidden entries show a "?", and other entries show their item icon or
 * texture at 65% alpha.
 */
package vellenix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDisplayItems;

public final class ResearchLinkIcons {
    private ResearchLinkIcons() {
    }

    public static void draw(GuiGraphics g, String key, int x, int y, int size) {
        ResearchDefinition entry = ResearchCatalogs.bundled().find(key).orElse(null);
        if (entry == null) return;
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(x, y, 0);
            // Scaling by size / 16 lets everything below use 16-pixel coordinates; size 32 doubles
            // them.
            g.m_280168_().m_85841_(size / 16f, size / 16f, 1);
            if (BookComponents.hidden(key))
                g.m_280137_(Minecraft.m_91087_().f_91062_, "?", 8, 4, 0xFFB5AA92);
            else {
                g.m_280246_(1, 1, 1, .65f);
                // An item icon takes priority over a texture resource, and it is resolved with the
                // wall clock, so rotating icons advance in real time.
                if (entry.display().iconItem().isPresent())
                    ResearchDisplayItems.bundled()
                            .resolve(entry.display().iconItem().orElseThrow(), System.currentTimeMillis())
                            .ifPresent(stack -> ResearchMirrorItems.draw(g, stack, 0, 0));
                else
                    entry.display().iconResource().ifPresent(path -> LegacyGui.blit(g, ResourceLocation.parse(path), 0, 0,
                            0f, 0f, 16, 16, 16, 16));
            }
        } finally {
            // The tint and pose are restored in finally, which also runs after the hidden branch.
            g.m_280246_(1, 1, 1, 1);
            g.m_280168_().m_85849_();
        }
    }
}
