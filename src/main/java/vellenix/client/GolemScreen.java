package vellenix.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;

import vellenix.content.GolemMenu;
import vellenix.content.TallowCandleBlock;

/**
 * The golem's screen: its sample slots with a colour under each, the eight toggles, axis alignment
 * and, with more than one page of samples, the page arrows. Every button is a menu button id that
 * the server's menu carries out.
 */
public class GolemScreen extends AbstractContainerScreen<GolemMenu> {
    public GolemScreen(GolemMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    private int shownSamples() {
        // At most six samples are shown, one page's worth.
        return Math.min(6, f_97732_.sampleCount());
    }

    /**
     * The menu button id under the mouse, or -1: toggles 0 to 7 in a 4 by 2 grid of 12-pixel cells
     * (50 to 57), axis alignment (68), the page arrows (66, 67), and the colour strip under each
     * shown sample, which a left click cycles backward (its sample's index) and a right click
     * forward (sampleCount plus the index).
     */
    private int button(double mouseX, double mouseY, int mouseButton) {
        int x = (int) Math.floor(mouseX - f_97735_), y = (int) Math.floor(mouseY - f_97736_);
        for (int i = 0; i < shownSamples(); i++) {
            // Samples fill columns of two. For example, i 3 is in column 1, row 1, at x 128, y 65.
            int sx = 100 + i / 2 * 28, sy = 34 + i % 2 * 31;
            // Earlier pages count first: on page 1, i 2 is sample 8.
            int sample = f_97732_.page() * 6 + i;
            // Only left (0) and right (1) clicks reach the colour strips.
            if (x >= sx && x < sx + 16 && y >= sy && y < sy + 5 && mouseButton <= 1)
                return mouseButton == 0 ? sample : f_97732_.sampleCount() + sample;
        }
        // Every button below answers only the left click.
        if (mouseButton != 0) return -1;
        // Cells are 12 pixels. For example, x 32, y 30 gives 50 + 2 + 1 * 4 = 56.
        if (x >= 8 && x < 56 && y >= 18 && y < 42) return 50 + (x - 8) / 12 + (y - 18) / 12 * 4;
        if (x >= 8 && x < 20 && y >= 46 && y < 58) return 68;
        // There are arrows only with more than one page. The half under "<" gives 66, and the half
        // under ">" gives 67.
        if (f_97732_.maxPage() > 0 && x >= 62 && x < 86 && y >= 46 && y < 58) return x < 74 ? 66 : 67;
        return -1;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.plainPanel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, f_97732_);
        var config = f_97732_.golem().configuration();
        // Toggle t sits in column t % 4 and row t / 4, the same grid button reads clicks from.
        for (int t = 0; t < 8; t++)
            cell(graphics, 8 + t % 4 * 12, 18 + t / 4 * 12, config.toggle(t));
        cell(graphics, 8, 46, config.axisAligned());
        if (f_97732_.maxPage() > 0) {
            cell(graphics, 62, 46, false);
            cell(graphics, 74, 46, false);
        }
        for (int i = 0; i < shownSamples(); i++) {
            int x = f_97735_ + 100 + i / 2 * 28, y = f_97736_ + 34 + i % 2 * 31;
            // The same sample index as button uses, so a strip shows the colour its clicks cycle.
            int color = f_97732_.golem().filters().color(f_97732_.page() * 6 + i);
            // -1 is no colour: the strip stays grey.
            graphics.m_280509_(x, y, x + 16, y + 5, color < 0 ? 0xFF555555 : 0xFF000000 | TallowCandleBlock.COLORS[color]);
            // A liquid core has one ghost slot per sample, first in the menu, so slot i shows sample
            // i: a fluid slot shows the fluid its sample holds.
            Slot slot = f_97732_.m_38853_(i);
            if (f_97732_.isFluidSampleSlot(slot))
                FluidUtil.getFluidContained(f_97732_.displayedSample(i)).ifPresent(fluid -> fluid(graphics, slot, fluid));
        }
    }

    /** The fluid's still sprite over the slot, tinted as the spa tints its tank. */
    private void fluid(GuiGraphics graphics, Slot slot, FluidStack fluid) {
        IClientFluidTypeExtensions clientFluid = IClientFluidTypeExtensions.of(fluid.getFluid());
        TextureAtlasSprite sprite = f_96541_.m_91258_(TextureAtlas.f_118259_).apply(clientFluid.getStillTexture(fluid));
        int tint = clientFluid.getTintColor(fluid);
        // Only the tint's red, green and blue bytes are used. The sprite is drawn fully opaque.
        graphics.m_280246_((tint >> 16 & 255) / 255f, (tint >> 8 & 255) / 255f, (tint & 255) / 255f, 1);
        // Drawn at z 0, 16 by 16, straight over the slot.
        LegacyGui.blit(graphics, f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_, 0, 16, 16, sprite);
        // Reset to white so nothing drawn afterwards keeps the fluid's tint.
        graphics.m_280246_(1, 1, 1, 1);
    }

    private void cell(GuiGraphics graphics, int x, int y, boolean on) {
        graphics.m_280509_(f_97735_ + x, f_97736_ + y, f_97735_ + x + 10, f_97736_ + y + 10, on ? 0xFF40A040 : 0xFF8B8B8B);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        if (f_97732_.maxPage() > 0) {
            // Drawn at 64 and 76, two pixels into the arrow cells at 62 and 74, without the panel
            // offset the background adds.
            graphics.m_280056_(f_96547_, "<", 64, 47, 0x404040, false);
            graphics.m_280056_(f_96547_, ">", 76, 47, 0x404040, false);
            // The page is 0-based in the menu and shown 1-based.
            graphics.m_280056_(f_96547_, (f_97732_.page() + 1) + "/" + (f_97732_.maxPage() + 1), 62, 60, 0x404040, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Fluid sample slots look empty while the slots are drawn, so no bucket is drawn over the
        // fluid the background showed.
        f_97732_.renderingFluidSlots(true);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Cleared straight after super, so only the slot drawing sees the flag.
        f_97732_.renderingFluidSlots(false);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int id = button(mouseX, mouseY, button);
        if (id >= 0 && f_96541_.f_91072_ != null) {
            // Colour ids, toggles, alignment and arrows all go through this one channel to the
            // server's menu.
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
