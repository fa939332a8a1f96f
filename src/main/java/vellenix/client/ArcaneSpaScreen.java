/*
 * Draws a container screen for an ArcaneSpaMenu: a background texture, a mix indicator, a tinted
 * fluid column and a frame over it, then tooltips for the tank and the mix icon. All of it reads
 * the menu's spa() each frame, so nothing is cached here. A click on the mix icon sends button 1
 * for the menu and plays a sound.
 */
package vellenix.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

import vellenix.content.ArcaneSpaMenu;
import vellenix.content.TCSounds;

public class ArcaneSpaScreen extends AbstractContainerScreen<ArcaneSpaMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/gui/gui_spa.png");

    public ArcaneSpaScreen(ArcaneSpaMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Empty override, so the inherited behaviour for this method draws nothing.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        // The 8x8 icon at (89,35) comes from u=208 and from v=16 when mix() is true or v=32 when
        // it is false.
        LegacyGui.blit(graphics, TEXTURE, f_97735_ + 89, f_97736_ + 35, 208, f_97732_.spa().mix() ? 16 : 32, 8, 8);

        FluidStack fluid = f_97732_.spa().tank().getFluid();
        if (!fluid.isEmpty()) {
            // The fluid's still texture and tint come from its client extension, so any fluid type
            // draws with its own look.
            IClientFluidTypeExtensions clientFluid = IClientFluidTypeExtensions.of(fluid.getFluid());
            TextureAtlasSprite sprite = f_96541_.m_91258_(TextureAtlas.f_118259_).apply(clientFluid.getStillTexture(fluid));
            int color = clientFluid.getTintColor(fluid);
            // Unpacks the tint's red, green and blue bytes into 0..1 fractions; alpha is forced to
            // 1.
            graphics.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, 1);
            // Six 8-pixel tiles stack downward from y+15, filling a 48-pixel column whatever the
            // amount.
            for (int i = 0; i < 6; ++i) {
                LegacyGui.blit(graphics, f_97735_ + 107, f_97736_ + 15 + i * 8, 0, 8, 8, sprite);
            }
            // Resets the colour to white so the mask and frame below are not tinted.
            graphics.m_280246_(1, 1, 1, 1);
            // Redraws background over the top of the column to hide the empty part: height is 48 -
            // 48*amount/5000 in integer maths, so 2500 mb covers 24 px and leaves the lower half
            // showing fluid.
            LegacyGui.blit(graphics, TEXTURE, f_97735_ + 107, f_97736_ + 15, 107, 15, 10, 48 - 48 * fluid.getAmount() / 5000);
        }

        // The 10x55 frame from u=232 is drawn last so it sits over both the fluid and the mask.
        LegacyGui.blit(graphics, TEXTURE, f_97735_ + 106, f_97736_ + 11, 232, 0, 10, 55);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        // The hover box 104..113 by 10..64 matches the frame; no tooltip is shown for an empty
        // tank.
        if (mouseX >= f_97735_ + 104 && mouseX < f_97735_ + 114 && mouseY >= f_97736_ + 10 && mouseY < f_97736_ + 65 && !f_97732_.spa().tank().isEmpty()) {
            graphics.m_280666_(f_96547_, List.of(f_97732_.spa().tank().getFluid().getDisplayName(), Component.m_237113_(f_97732_.spa().tank().getFluidAmount() + " mb")), mouseX, mouseY);
        }
        // This hover box (88..97, 34..43) is one pixel wider on each side than the clickable icon.
        if (mouseX >= f_97735_ + 88 && mouseX < f_97735_ + 98 && mouseY >= f_97736_ + 34 && mouseY < f_97736_ + 44) {
            graphics.m_280557_(f_96547_, Component.m_237115_("text.spa.mix." + f_97732_.spa().mix()), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only reacts when f_96541_.f_91072_ exists, since the click is sent through it.
        if (mouseX >= f_97735_ + 89 && mouseX < f_97735_ + 97 && mouseY >= f_97736_ + 35 && mouseY < f_97736_ + 43 && f_96541_.f_91072_ != null) {
            // Button id 1 with the menu's f_38840_ toggles the state that mix() later reports.
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 1);
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(TCSounds.CAMERA_CLACK.get(), 1, 0.4f));
            // Returning true consumes the click so the superclass does not also handle it.
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
