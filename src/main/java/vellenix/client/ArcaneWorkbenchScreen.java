/*
 * Draws the arcane workbench screen: a 190x234 background, one coloured icon with a cost label for
 * each primal aspect the recipe needs, and a hover name for each. Costs come from the menu's
 * visCost(), scaled by the held wand's consumption modifier and compared against the wand's stored
 * vis. Icons the wand cannot pay for pulse faintly, and when a wand is present, the stack from
 * m_38853_(0) is empty and preview() is not, a greyed preview and an insufficient-vis notice are
 * drawn. The background method calls refresh() on the menu before reading any of this.
 */
package vellenix.client;

import java.text.DecimalFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.ArcaneWorkbenchMenu;
import vellenix.content.CastingWandItem;

import thaumcraft.api.client.ClientAspectViews;

public class ArcaneWorkbenchScreen extends AbstractContainerScreen<ArcaneWorkbenchMenu> {
    /**
     * Centre points of six icon slots; each primal takes the next entry in the order primals()
     * returns, and 8 is subtracted to get the top-left of a 16x16 icon.
     */
    private static final int[][] POSITIONS = {{72, 21}, {24, 43}, {24, 102}, {72, 124}, {120, 102}, {120, 43}};

    public ArcaneWorkbenchScreen(ArcaneWorkbenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Set in the constructor so the later draws, which size the background by these values,
        // use the full 190x234 image.
        f_97726_ = 190;
        f_97727_ = 234;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        int count = 0;
        for (Aspect aspect : TCAspects.catalog().primals()) {
            int x = f_97735_ + POSITIONS[count][0] - 8;
            int y = f_97736_ + POSITIONS[count++][1] - 8;
            // Aspects with no cost get no tooltip, matching the background pass that draws no icon
            // for them.
            if (f_97732_.visCost().getOrDefault(aspect, 0) > 0 && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                graphics.m_280557_(f_96547_, Component.m_237113_(ClientAspectViews.view(aspect).displayName()), mouseX, mouseY);
            }
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Called before anything is read so visCost(), wand() and preview() reflect the current
        // grid.
        f_97732_.refresh();
        LegacyGui.blit(graphics, ResourceLocation.parse("thaumcraft:textures/gui/gui_arcaneworkbench.png"), f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);

        ItemStack stack = f_97732_.wand();
        // Anything that is not a CastingWandItem leaves wand null, so every cost counts as unpaid.
        CastingWandItem wand = stack.m_41720_() instanceof CastingWandItem item ? item : null;

        int index = 0;
        // Starts true and is ANDed with each paid cost, so a recipe with no primal cost never
        // counts as short.
        boolean enough = true;
        for (Aspect aspect : TCAspects.catalog().primals()) {
            float cost = f_97732_.visCost().getOrDefault(aspect, 0);
            int x = f_97735_ + POSITIONS[index][0] - 8;
            int y = f_97736_ + POSITIONS[index][1] - 8;
            if (cost > 0) {
                if (wand != null) {
                    cost *= wand.consumptionModifier(stack, f_96541_.f_91074_, aspect, true);
                }
                // Vis is compared at 100 units per point of displayed cost, so a cost of 2.5 needs
                // a vis of at least 250.
                boolean paid = wand != null && cost * 100 <= wand.vis(stack, aspect);
                enough &= paid;
                // Unpaid icons pulse between 0.1 and 0.5 alpha; adding index*10 to the tick
                // offsets each icon's phase.
                float alpha = paid ? 1 : 0.3f + (float) Math.sin((f_96541_.f_91074_.f_19797_ + index * 10) / 2f) * 0.2f;
                int color = ClientAspectViews.view(aspect).color();
                graphics.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, alpha);
                LegacyGui.blit(graphics, ClientAspectViews.view(aspect).texture(), x, y, 0.0f, 0.0f, 16, 16, 16, 16);
                graphics.m_280246_(1, 1, 1, 1);
                // Prints up to two decimals with no trailing zeros, so 2.5 shows as "2.5" and 3 as
                // "3".
                String text = new DecimalFormat("#######.##").format(cost);
                // Right-aligns the text to the icon's right edge; the alpha goes into the top byte
                // over white RGB.
                graphics.m_280056_(f_96547_, text, x + 16 - f_96547_.m_92895_(text), y + 8, (int) (alpha * 255) << 24 | 16777215, true);
            }
            ++index;
        }

        // The notice only appears when a wand is held, vis is short, the m_38853_(0) stack is
        // empty and there is a preview to show.
        if (wand != null && !enough && f_97732_.m_38853_(0).m_7993_().m_41619_() && !f_97732_.preview().m_41619_()) {
            // Greys and fades the preview item and its decorations, then restores full colour.
            graphics.m_280246_(0.33f, 0.33f, 0.33f, 0.66f);
            graphics.m_280480_(f_97732_.preview(), f_97735_ + 160, f_97736_ + 64);
            graphics.m_280370_(f_96547_, f_97732_.preview(), f_97735_ + 160, f_97736_ + 64);
            graphics.m_280246_(1, 1, 1, 1);
            // Pushes the pose so the half-scale text below does not affect later drawing; the
            // matching pop is at the end.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(f_97735_ + 168, f_97736_ + 46, 0);
            graphics.m_280168_().m_85841_(0.5f, 0.5f, 1);
            MutableComponent message = Component.m_237115_("thaumcraft.gui.insufficient_vis");
            // x = -width/2 centres the message on the translated point at 168.
            graphics.m_280614_(f_96547_, message, -f_96547_.m_92852_(message) / 2, 0, 15625838, false);
            graphics.m_280168_().m_85849_();
        }
    }
}
