/*
 * Lets the player pick an aspect for a jar label held in a given hand. Each render rebuilds the
 * list of aspects the player knows (or all of them when the player's m_7500_ check holds), sorted
 * by tag, clamps page and draws up to 25 icons in a 5 by 5 grid that scrolls one column at a time.
 * hovered maps the mouse to a grid index the same way for drawing tooltips and for clicks, and a
 * left click on an aspect sends JarLabelSelectPacket with the hand, the slot recorded at
 * construction, the tag and the m_96638_ state. m_86600_ closes the screen once the label is no
 * longer held.
 */
package vellenix.client;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.JarLabelItem;
import vellenix.network.JarLabelSelectPacket;
import vellenix.network.TCNetwork;
import vellenix.research.PlayerKnowledge;

import thaumcraft.api.client.ClientAspectViews;

public class JarLabelScreen extends Screen {
    private static final ResourceLocation GUI =
            ResourceLocation.parse("thaumcraft:textures/gui/guiresearchtable2.png");
    private final InteractionHand hand;
    /**
     * Selected hotbar index at construction, checked every tick when the label is in the main
     * hand.
     */
    private final int slot;
    /**
     * Number of columns scrolled; the first shown aspect is at index page * 5.
     */
    private int page;
    private int left;
    private int top;
    /**
     * Rebuilt on every render, so hovered and clicks use the list from the latest frame.
     */
    private List<Aspect> aspects = List.of();

    public JarLabelScreen(InteractionHand hand) {
        super(Component.m_237115_("thaumcraft.label.choose"));
        this.hand = hand;
        this.slot = Minecraft.m_91087_().f_91074_.m_150109_().f_35977_;
    }

    public static void open(InteractionHand hand) {
        Minecraft.m_91087_().m_91152_(new JarLabelScreen(hand));
    }

    @Override
    protected void m_7856_() {
        // Centres the 96 by 108 panel.
        left = (this.f_96543_ - 96) / 2;
        top = (this.f_96544_ - 108) / 2;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        // Closes when there is no player, m_6084_ fails, the hand no longer holds a JarLabelItem,
        // or, for the main hand only (&& binds before ||), the selected slot changed.
        if (Minecraft.m_91087_().f_91074_ == null
                || !Minecraft.m_91087_().f_91074_.m_6084_()
                || !(Minecraft.m_91087_().f_91074_.m_21120_(hand).m_41720_() instanceof JarLabelItem)
                || hand == InteractionHand.MAIN_HAND
                && Minecraft.m_91087_().f_91074_.m_150109_().f_35977_ != slot) m_7379_();
    }

    // Pages scroll by one column of five aspects.
    private int lastPage() {
        // Shown columns hold 25 aspects; 26 aspects give (5) / 5 = 1 last page showing indices 5
        // to 25, and 33 give 2; any count below 26 gives 0 through integer division or the max.
        return Math.max(0, (aspects.size() - 21) / 5);
    }

    private Aspect hovered(double x, double y) {
        // 16 px cells start 10 px inside the panel; the int cast truncates toward zero, so just
        // left of the grid still gives column 0, which is why the bounds are checked below.
        int column = (int) (x - left - 10) / 16;
        int row = (int) (y - top - 10) / 16;
        // Column-major index, matching the draw loop's i / 5 columns and i % 5 rows; e.g. page 1,
        // column 2, row 3 gives 18.
        int slot = page * 5 + column * 5 + row;
        return x >= left + 10 && x < left + 90 && y >= top + 10 && y < top + 90 && column < 5 && row < 5
                && slot < aspects.size() ? aspects.get(slot) : null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int x, int y, float partial) {
        Optional<PlayerKnowledge> knowledge = ClientKnowledge.displaySnapshot();
        aspects = TCAspects.catalog().all().stream()
                .filter(aspect -> Minecraft.m_91087_().f_91074_ != null
                        && (Minecraft.m_91087_().f_91074_.m_7500_()
                        || knowledge.map(value -> value.knows(aspect)).orElse(false)))
                .sorted(Comparator.comparing(Aspect::tag))
                .toList();
        // Keeps page valid when the aspect list has shrunk since the last frame.
        page = Math.min(page, lastPage());
        this.m_280273_(g);
        g.m_280246_(1f, 1f, 1f, 1f);
        LegacyGui.blit(g, GUI, left, top, 0, 30, 96, 108);
        for (int i = 0; i < 25 && page * 5 + i < aspects.size(); i++) {
            Aspect aspect = aspects.get(page * 5 + i);
            int color = ClientAspectViews.view(aspect).color();
            // Tints the next icon with the aspect colour's byte channels scaled to 0..1.
            g.m_280246_(((color >> 16) & 255) / 255f, ((color >> 8) & 255) / 255f, (color & 255) / 255f, 1f);
            g.m_280163_(
                    ClientAspectViews.view(aspect).texture(),
                    left + 10 + i / 5 * 16, top + 10 + i % 5 * 16, 0f, 0f, 16, 16, 16, 16);
        }
        g.m_280246_(1f, 1f, 1f, 1f);
        // Arrows appear only when scrolling that way is possible, at the same x ranges the click
        // handler tests.
        if (page > 0) LegacyGui.blit(g, GUI, left + 27, top + 91, 184, 208, 24, 8);
        if (page < lastPage()) LegacyGui.blit(g, GUI, left + 51, top + 91, 208, 208, 24, 8);
        Aspect aspect = hovered(x, y);
        if (aspect != null) g.m_280666_(
                this.f_96547_,
                List.of(
                        Component.m_237113_(ClientAspectViews.view(aspect).displayName()).m_130940_(ChatFormatting.AQUA),
                        Component.m_237115_(ClientAspectViews.view(aspect).descriptionKey()).m_130940_(ChatFormatting.GRAY),
                        Component.m_237115_("thaumcraft.label.one"),
                        Component.m_237115_("thaumcraft.label.all")),
                x, y);
        super.m_88315_(g, x, y, partial);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Only the left button selects or pages; others go to the default handling.
        if (button != 0) return super.m_6375_(x, y, button);
        Aspect aspect = hovered(x, y);
        if (aspect != null) {
            TCNetwork.CHANNEL.sendToServer(new JarLabelSelectPacket(hand, slot, aspect.tag(), this.m_96638_()));
            return true;
        }
        // Arrow hit areas are 24 px wide and 10 px tall below the grid.
        if (y >= top + 91 && y < top + 101) {
            if (x >= left + 27 && x < left + 51) {
                page = Math.max(0, page - 1);
                return true;
            }
            if (x >= left + 51 && x < left + 75) {
                page = Math.min(lastPage(), page + 1);
                return true;
            }
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Negative delta moves one column forward, positive one back, clamped to 0..lastPage; the
        // event always counts as handled.
        page = Math.max(0, Math.min(lastPage(), page + (delta < 0 ? 1 : -1)));
        return true;
    }
}
