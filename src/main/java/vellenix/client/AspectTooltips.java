package vellenix.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.research.InventoryAspectDisplay;

import thaumcraft.api.client.ClientAspectViews;

/** Rows of aspect icons with amounts inside tooltips. */
public final class AspectTooltips {
    private static final ResourceLocation UNKNOWN = ResourceLocation.parse("thaumcraft:textures/aspects/_unknown.png");

    /** An icon cell: the aspect's tag, or empty for an aspect the player does not know, and the amount shown under it. */
    public record Cell(String aspect, String amount) {
    }

    public record Row(Component label, List<Cell> cells) {
        public Row {
            // Copied, so later changes to the caller's list do not reach the tooltip. A null cell
            // throws.
            cells = List.copyOf(cells);
        }
    }

    /** The rows of one tooltip, wrapped to at most maxWidth pixels. */
    public record Data(List<Row> rows, int maxWidth) implements TooltipComponent {
        public Data {
            rows = List.copyOf(rows);
        }
    }

    private AspectTooltips() {
    }

    /**
     * Whether the inventory's aspect display is showing now (its setting, turned over while
     * shift is held), in which case item tooltips leave the aspects to it.
     */
    public static boolean enabled() {
        return InventoryAspectDisplay.visible(TCConfig.CLIENT.displayAspects.get(), Screen.m_96638_());
    }

    /** One 16-pixel cell: the tinted icon, or the unknown mark, with the amount at its lower right. */
    public static void draw(GuiGraphics graphics, Font font, Cell cell, int x, int y) {
        // An empty tag marks an aspect the player does not know. Its amount is still drawn below.
        if (cell.aspect().isEmpty()) {
            LegacyGui.blit(graphics, UNKNOWN, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
        } else {
            var view = ClientAspectViews.view(TCAspects.catalog().require(cell.aspect()));
            int color = view.color();
            // The icon is tinted with the aspect's colour, and the tint is put back to white right
            // after so later drawing is not coloured.
            graphics.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, 1f);
            LegacyGui.blit(graphics, view.texture(), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
            graphics.m_280246_(1f, 1f, 1f, 1f);
        }
        if (!cell.amount().isEmpty()) {
            // Right-aligned: the text ends at x+17, one pixel past the cell, and starts 9 pixels
            // down, in the cell's lower half.
            graphics.m_280056_(font, cell.amount(), x + 17 - font.m_92895_(cell.amount()), y + 9, 0xFFFFFF, true);
        }
    }
}
