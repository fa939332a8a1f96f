package vellenix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import vellenix.content.FocusSelection;
import vellenix.network.FocusChangePacket;
import vellenix.network.TCNetwork;

/**
 * The focus wheel the focus key opens: every focus the player can reach, in a ring round the
 * middle of the screen in sorting-key order, with the wand's own focus in the middle. Clicking a
 * focus puts it on the wand.
 */
public class FocusRadialScreen extends Screen {
    private static final int RADIUS = 48;

    private final InteractionHand hand;
    private final ItemStack wand;
    private final List<String> keys = new ArrayList<>();
    private final List<ItemStack> foci = new ArrayList<>();

    public FocusRadialScreen(InteractionHand hand, ItemStack wand) {
        super(Component.m_237119_());
        this.hand = hand;
        this.wand = wand;
    }

    @Override
    protected void m_7856_() {
        // Both lists are rebuilt together on every init, so keys.get(i) always names foci.get(i).
        keys.clear();
        foci.clear();
        FocusSelection.available(f_96541_.f_91074_).foci().forEach((key, source) -> {
            keys.add(key);
            foci.add(source.get().get().m_41777_());
        });
    }

    /** The focus whose sector of the ring the point lies in, or -1 near the middle or with none. */
    int pointed(double mouseX, double mouseY) {
        double dx = mouseX - f_96543_ / 2.0, dy = mouseY - f_96544_ / 2.0;
        // Within 16 pixels of the centre nothing is picked, so a click there only closes the
        // wheel.
        if (foci.isEmpty() || dx * dx + dy * dy < 16 * 16) return -1;
        // Sectors start at the top and go clockwise, each centred on its focus.
        double turn = (Math.atan2(dx, -dy) / (2 * Math.PI) + 1 + 0.5 / foci.size()) % 1;
        // With four foci, straight up gives turn 0.125, sector 0, and straight right gives 0.375,
        // sector 1. The last modulo folds a rounding up to size back to 0.
        return (int) (turn * foci.size()) % foci.size();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        int centreX = f_96543_ / 2, centreY = f_96544_ / 2;
        graphics.m_280480_(vellenix.content.WandFocusItem.attached(wand), centreX - 8, centreY - 8);
        int hovered = pointed(mouseX, mouseY);
        for (int i = 0; i < foci.size(); i++) {
            double angle = 2 * Math.PI * i / foci.size();
            // Focus i sits i/size of a turn clockwise from the top, matching pointed's sectors.
            // The minus 8 centres the 16-pixel item.
            int x = centreX + (int) Math.round(Math.sin(angle) * RADIUS) - 8;
            int y = centreY - (int) Math.round(Math.cos(angle) * RADIUS) - 8;
            graphics.m_280480_(foci.get(i), x, y);
            if (i == hovered) graphics.m_280614_(f_96547_, foci.get(i).m_41786_(), x, y + 18, 0xFFFFFF, true);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int picked = pointed(mouseX, mouseY);
        // Sends the key, not the stack, because keys and foci share indices.
        if (picked >= 0) TCNetwork.CHANNEL.sendToServer(new FocusChangePacket(hand, keys.get(picked)));
        // Every click closes the wheel, whether or not a focus was picked.
        f_96541_.m_91152_(null);
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
