/*
 * Draws the wand vis dial on the HUD: one gauge per primal aspect, fanned around a central focus
 * icon, with change arrows, cost markers and optional numbers. render runs every frame and keeps
 * static state. PREVIOUS holds a per-slot snapshot of vis amounts that is refreshed at most once a
 * second, and comparing it with live values shows whether each aspect rose or fell. That state is
 * cleared whenever the client connection object or the list of primal tags changes, because
 * snapshots are indexed by position in that list.
 */
package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.config.TCConfig;
import vellenix.content.CastingWandItem;
import vellenix.content.TCItems;
import vellenix.content.WandCooldowns;

import thaumcraft.api.client.ClientAspectViews;
import thaumcraft.api.wands.WandCasting;

public class WandHud {
    private static final ResourceLocation HUD = ResourceLocation.parse("thaumcraft:textures/gui/hud.png");
    /**
     * Keyed by the wand's inventory slot, holding vis amounts in primals order.
     */
    private static final Map<Integer, int[]> PREVIOUS = new HashMap<>();
    private static List<String> visibleTags = List.of();
    /**
     * Shared by all slots, so a refresh for one slot delays the next refresh for every slot.
     */
    private static long nextSync;
    /**
     * Compared by identity only, to notice a new connection.
     */
    private static Object connection;

    private WandHud() {}

    public static void render(GuiGraphics graphics, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (connection != mc.m_91403_()) {
            connection = mc.m_91403_();
            PREVIOUS.clear();
            nextSync = 0;
        }
        // The dial is hidden with no player, behind any screen other than the focus radial screen,
        // when that options flag is set, or while a sanity checker is in either hand.
        if (player == null || (mc.f_91080_ != null && !(mc.f_91080_ instanceof FocusRadialScreen)) || mc.f_91066_.f_92062_
            || player.m_21205_().m_150930_(TCItems.SANITY_CHECKER.get())
            || player.m_21206_().m_150930_(TCItems.SANITY_CHECKER.get())) {
            return;
        }
        ItemStack stack = player.m_21205_();
        int slot = player.m_150109_().f_35977_;
        // The main hand wins; the offhand is looked at only when the main hand holds no wand.
        if (!(stack.m_41720_() instanceof CastingWandItem)) {
            stack = player.m_21206_();
            // inventory index of the offhand slot
            slot = 40;
        }
        if (!(stack.m_41720_() instanceof CastingWandItem wand)) {
            return;
        }
        List<Aspect> primals = ClientAspectViews.primals();
        List<String> tags = primals.stream().map(Aspect::tag).toList();
        if (!visibleTags.equals(tags)) {
            visibleTags = tags;
            PREVIOUS.clear();
            nextSync = 0;
        }
        int[] amounts = new int[primals.size()];
        for (int i = 0; i < amounts.length; i++) {
            amounts[i] = wand.vis(stack, primals.get(i));
        }
        long now = System.currentTimeMillis();
        // A slot seen for the first time gets its snapshot at once, so no arrows show; after that
        // the snapshot is replaced only once now passes nextSync, so a change stays marked for up
        // to about a second.
        if (!PREVIOUS.containsKey(slot)) {
            PREVIOUS.put(slot, amounts.clone());
        } else if (now >= nextSync) {
            PREVIOUS.put(slot, amounts.clone());
            nextSync = now + 1000;
        }
        int[] previous = PREVIOUS.get(slot);
        WandCasting.Preview preview = WandCasting.preview(player, stack);
        ItemStack focus = preview.focus();
        Map<Aspect, Integer> costs = preview.costs();
        boolean bottom = TCConfig.CLIENT.wandDialBottom.get();
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // With the bottom setting the dial moves to height - 32, which matches the 64-pixel
        // background drawn at half scale.
        pose.m_252880_(0, bottom ? (height - 32) : 0, 0);
        pose.m_85836_();
        pose.m_85841_(0.5f, 0.5f, 1);
        LegacyGui.blit(graphics, HUD, 0, 0, 0, 0, 64, 64);
        pose.m_85849_();
        // The origin moves to the dial centre, which is the pivot for every gauge.
        pose.m_252880_(16, 16, 0);
        for (int i = 0; i < primals.size(); i++) {
            Aspect aspect = primals.get(i);
            int amount = amounts[i];
            pose.m_85836_();
            if (!bottom) {
                pose.m_252781_(Axis.f_252403_.m_252977_(90));
            }
            // Gauges fan out 24 degrees apart starting at -15: index 0 at -15, 1 at 9, 2 at 33;
            // the extra 90 degrees turns the whole fan when the dial sits at the top.
            pose.m_252781_(Axis.f_252403_.m_252977_(-15 + i * 24));
            pose.m_252880_(0, -32, 0);
            pose.m_85841_(0.5f, 0.5f, 1);
            // The fill is out of 30 pixels; for example, 2500 vis in a wand with capacity 5000
            // gives 15, and the bar is drawn upward from 35 - fill.
            int fill = (int) (30f * amount / wand.capacity(stack));
            int color = aspect.color();
            graphics.m_280246_(
                (color >> 16 & 0xFF) / 255f,
                (color >> 8 & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                0.8f
            );
            LegacyGui.blit(graphics, HUD, -4, 35 - fill, 104, 0, 8, fill);
            graphics.m_280246_(1, 1, 1, 1);
            LegacyGui.blit(graphics, HUD, -8, -3, 72, 0, 16, 42);
            int offset = 0;
            // A cost marker takes the top position and pushes the change arrow 8 pixels higher.
            if (costs.getOrDefault(aspect, 0) > 0) {
                LegacyGui.blit(graphics, HUD, -4, -8, 136, 0, 8, 8);
                offset = 8;
            }
            if (previous[i] != amount) {
                // Texture column 128 marks a fall since the snapshot and 120 marks a rise.
                LegacyGui.blit(graphics, HUD, -4, -8 - offset, previous[i] > amount ? 128 : 120, 0, 8, 8);
            }
            if (player.m_6144_()) {
                pose.m_85836_();
                pose.m_252781_(Axis.f_252403_.m_252977_(-90));
                // Shown only while player.m_6144_() is true, counter-rotated by 90 degrees; the
                // amount uses integer division by 100, so 2550 shows as 25.
                graphics.m_280056_(mc.f_91062_, Integer.toString(amount / 100), -32, -4, 0xFFFFFF, true);
                if (costs.getOrDefault(aspect, 0) > 0) {
                    graphics.m_280056_(
                        mc.f_91062_,
                        new DecimalFormat("#######.##").format(
                            costs.get(aspect) * preview.modifiers().getOrDefault(aspect, 1f) / 100f
                        ),
                        8,
                        -4,
                        0xFFFFFF,
                        true
                    );
                }
                pose.m_85849_();
            }
            pose.m_85849_();
        }
        if (!focus.m_41619_()) {
            graphics.m_280480_(focus, -8, -8);
            float remaining = WandCooldowns.secondsRemaining(player);
            if (remaining > 0) {
                pose.m_85836_();
                // Raised in depth so the cooldown text draws over the focus item, then centred by
                // half its width at half scale.
                pose.m_252880_(0, 0, 200);
                pose.m_85841_(0.5f, 0.5f, 1);
                String text = new DecimalFormat("0.0").format(remaining) + "s";
                graphics.m_280056_(
                    mc.f_91062_,
                    text,
                    -mc.f_91062_.m_92895_(text) / 2,
                    -4,
                    0xFFFFFF,
                    true
                );
                pose.m_85849_();
            }
        }
        // The tint is reset so later HUD drawing isn't coloured by the last gauge.
        graphics.m_280246_(1, 1, 1, 1);
        pose.m_85849_();
    }
}
