/*
 * Shows the deconstruction table's container screen. The background method draws the panel, a
 * vertical progress bar taken from the menu's remaining value, and the pending aspect's icon
 * tinted in its colour. The full render pass adds a tooltip when the mouse is over that icon. A
 * click there sends a menu button press and plays a sound. The overAspect hit box is shared by the
 * tooltip and the click, so both must match the icon's drawn position.
 */
package vellenix.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import vellenix.aspect.Aspect;
import vellenix.content.DeconstructionTableMenu;
import vellenix.content.TCSounds;

import thaumcraft.api.client.ClientAspectViews;

public class DeconstructionTableScreen extends AbstractContainerScreen<DeconstructionTableMenu> {
	private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/gui/gui_decontable.png");

	public DeconstructionTableScreen(DeconstructionTableMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	/**
	 * This method is left empty, so nothing is drawn at this step.
	 */
	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

	@SuppressWarnings("null")
	@Override
	protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
		// The remaining value is scaled from 0 to 40 onto a 46-pixel bar: 40 gives 46, 20 gives
		// 23, and 10 gives 11 after truncation.
		int progress = f_97732_.remaining() * 46 / 40;
		// The bar is anchored at its bottom edge and grows upward, copied from the texture column
		// at u 176.
		if (progress > 0) LegacyGui.blit(graphics, TEXTURE, f_97735_ + 93, f_97736_ + 15 + 46 - progress, 176, 46 - progress, 9, progress);
		Aspect pending = f_97732_.pending();
		if (pending != null) {
			int color = ClientAspectViews.view(pending).color();
			graphics.m_280246_(((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F, 1F);
			LegacyGui.blit(graphics, ClientAspectViews.view(pending).texture(), f_97735_ + 64, f_97736_ + 48, 0F, 0F, 16, 16, 16, 16);
			// The shader colour is reset to white so that later blits are not tinted with the
			// aspect colour.
			graphics.m_280246_(1F, 1F, 1F, 1F);
		}
	}

	/**
	 * The bounds are half-open and cover the same 16×16 box as the icon drawn at (64, 48).
	 */
	private boolean overAspect(double mouseX, double mouseY) {
		return mouseX >= f_97735_ + 64 && mouseX < f_97735_ + 80 && mouseY >= f_97736_ + 48 && mouseY < f_97736_ + 64;
	}

	@SuppressWarnings("null")
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		m_280072_(graphics, mouseX, mouseY);
		Aspect pending = f_97732_.pending();
		// The tooltip shows the literal display name, then the translated description, 8 pixels
		// above the cursor.
		if (pending != null && overAspect(mouseX, mouseY)) graphics.m_280666_(f_96547_, List.of(Component.m_237113_(ClientAspectViews.view(pending).displayName()), Component.m_237115_(ClientAspectViews.view(pending).descriptionKey())), mouseX, mouseY - 8);
	}

	@SuppressWarnings("null")
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// The check on f_91072_ makes the click fall through to the default handling when that
		// field is null.
		if (f_97732_.pending() != null && overAspect(mouseX, mouseY) && f_96541_.f_91072_ != null) {
			// The menu's f_38840_ and the value 1 are passed to m_105208_. The click is then
			// consumed, so the superclass never sees it.
			f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 1);
			f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(TCSounds.HH_OFF.get(), 1F + f_96541_.f_91074_.m_217043_().m_188501_() * .1F, .2F));
			return true;
		}
		return super.m_6375_(mouseX, mouseY, button);
	}
}
