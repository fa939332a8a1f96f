/*
 * Shows a crafting-risk readout under the crosshair while RevealingGear.visible allows it and the
 * player looks at an infusion matrix block. render tracks which matrix is targeted, asks the
 * server about it at most once every 10 game ticks, and draws whatever the last accepted reply
 * held. receive stores a reply only when its position, level and connection match the tracked
 * ones. A reply stays drawable for 30 ticks, so steady replies keep the overlay up and a silent
 * server lets it lapse. All state is static and is wiped on logout, on a change of target or
 * level, and whenever the view stops meeting the conditions.
 */
package vellenix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.content.InfusionMatrixBlockEntity;
import vellenix.content.InfusionPreview;
import vellenix.content.InfusionRisk;
import vellenix.content.RevealingGear;
import vellenix.network.InfusionRiskReply;
import vellenix.network.InfusionRiskRequest;
import vellenix.network.TCNetwork;

import thaumcraft.api.client.ClientAspectViews;

@Mod.EventBusSubscriber(
   modid = "thaumcraft",
   value = {Dist.CLIENT}
)
public class InfusionRiskOverlay {
   // Position, level and connection that the cached reply belongs to; receive compares against all
   // three.
   private static BlockPos target;
   private static ClientLevel world;
   private static Connection connection;
   private static InfusionRisk risk;
   // Null until a reply arrives; while it is null, nothing past the repeat hint is drawn.
   private static Integer stability;
   private static List<InfusionPreview.Item> items = List.of();
   private static AspectAmounts required = new AspectAmounts();
   private static AspectAmounts available = new AspectAmounts();
   private static boolean repeat;
   private static long nextQuery;
   private static long expires;

   // Zeroing nextQuery makes the next qualifying render send a request at once. required and
   // available are not reset here; the next accepted reply replaces them.
   private static void clear() {
      target = null;
      world = null;
      connection = null;
      risk = null;
      stability = null;
      items = List.of();
      repeat = false;
      nextQuery = expires = 0L;
   }

   @SubscribeEvent
   public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) {
      clear();
   }

   public static void receive(final InfusionRiskReply packet, final Connection source) {
      Minecraft mc = Minecraft.m_91087_();
      // Only accept replies for the matrix currently looked at, on the same connection and level
      if (source == connection && mc.f_91073_ == world && packet.pos().equals(target)) {
         risk = packet.risk();
         stability = packet.environment();
         items = packet.items();
         repeat = packet.repeat();
         required = packet.required();
         available = packet.available();
         // Validity lasts 30 ticks, three query intervals, so one lost reply does not blank the
         // overlay.
         expires = world.m_46467_() + 30L;
      }
   }

   @SubscribeEvent
   public static void render(final RenderGuiEvent.Post event) {
      Minecraft mc = Minecraft.m_91087_();
      // If any of these conditions fails, the else branch clears all cached state.
      if (mc.f_91073_ != null
         && mc.f_91074_ != null
         && mc.m_91403_() != null
         && !mc.f_91066_.f_92062_
         && mc.f_91080_ == null
         && RevealingGear.visible(mc.f_91074_, false)
         && mc.f_91077_ instanceof BlockHitResult hit
         && hit.m_6662_() == HitResult.Type.BLOCK
         && mc.f_91073_.m_7702_(hit.m_82425_()) instanceof InfusionMatrixBlockEntity) {
         // Retargeting discards the old reply, so values from one matrix are never drawn for
         // another.
         if (world != mc.f_91073_ || !hit.m_82425_().equals(target)) {
            clear();
            world = mc.f_91073_;
            target = hit.m_82425_();
            connection = mc.m_91403_().m_104910_();
         }

         long now = world.m_46467_();
         if (now >= nextQuery) {
            nextQuery = now + 10L;
            InfusionRiskRequest payload = new InfusionRiskRequest(target);
            TCNetwork.CHANNEL.sendToServer(payload);
         }

         // With no reply yet, or one older than 30 ticks, nothing is drawn, though queries keep
         // going out.
         if (now > expires) {
            return;
         }

         GuiGraphics g = event.getGuiGraphics();
         int x = g.m_280182_() / 2;
         int y = g.m_280206_() / 2 + 18;
         if (repeat) {
            MutableComponent hint = Component.m_237115_("thaumcraft.infusion.repeat");
            g.m_280614_(mc.f_91062_, hint, x - mc.f_91062_.m_92852_(hint) / 2, y, -1, true);
            y += 12;
         }

         if (stability == null) {
            return;
         }

         // The value is negated through long so Integer.MIN_VALUE cannot overflow; an environment
         // of 3 shows as -3. One colour is used at or below zero and another above zero.
         MutableComponent environment = Component.m_237110_("thaumcraft.infusion.stability", new Object[]{Long.toString(-(long)stability.intValue())});
         environment.m_130938_(style -> style.m_178520_(stability.intValue() <= 0 ? 5635925 : 16733525));
         MutableComponent line = risk == null
            ? environment
            : Component.m_237110_("thaumcraft.infusion.risk", new Object[]{risk.recipe()})
               .m_130938_(style -> style.m_178520_(risk.color() & 16777215))
               .m_7220_(Component.m_237113_(" | ").m_130940_(ChatFormatting.WHITE))
               .m_7220_(environment);
         g.m_280614_(mc.f_91062_, line, x - mc.f_91062_.m_92852_(line) / 2, y, -1, true);
         y += 14;
         if (!items.isEmpty()) {
            // Each cell is 20 wide, with 24 pixels of margin. Example: a 320-wide screen gives 14
            // columns, so 30 items need 3 rows and the last row holds 2.
            int columns = Math.max(1, (g.m_280182_() - 24) / 20);
            int rows = (items.size() + columns - 1) / columns;

            for (int row = 0; row < rows; row++) {
               int count = Math.min(columns, items.size() - row * columns);
               // Each row is centred on its own item count, so a short last row stays centred.
               int left = x - count * 20 / 2;

               for (int col = 0; col < count; col++) {
                  InfusionPreview.Item item = items.get(row * columns + col);
                  int ix = left + col * 20;
                  int iy = y + row * 22;
                  g.m_280480_(item.stack(), ix, iy);
                  GuiStatusIcon icon;
                  switch (item.mark()) {
                     case PRESENT:
                        icon = GuiStatusIcon.CHECK;
                        break;
                     case MISSING:
                        icon = GuiStatusIcon.QUESTION;
                        break;
                     case EXTRA:
                        icon = GuiStatusIcon.CROSS;
                        break;
                     default:
                        // Thrown only if mark returns a constant outside the three handled.
                        throw new IncompatibleClassChangeError();
                  }

                  GuiStatusIcon mark = icon;
                  g.m_280168_().m_85836_();
                  // The raised depth draws the mark over the item icon; the mark's right edge
                  // meets the cell's right edge.
                  g.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
                  mark.draw(g, ix + 18 - mark.width(), iy + 10);
                  g.m_280168_().m_85849_();
               }
            }

            y += rows * 22 + 2;
         }

         List<Aspect> aspects = required.aspects();
         if (aspects.isEmpty()) {
            return;
         }

         // A first pass totals the cell widths, so the row can be scaled and centred before any
         // cell is drawn; the drawing loop must compute cells the same way.
         int width = 0;

         for (Aspect aspect : aspects) {
            width += Math.max(22, mc.f_91062_.m_92895_(available.amount(aspect) + "/" + required.amount(aspect)) + 4);
         }

         // Example: a total width of 400 on a 320-wide screen gives 304 / 400 = 0.76. Scale never
         // exceeds 1.
         float scale = Math.min(1.0F, (g.m_280182_() - 16.0F) / width);
         g.m_280168_().m_85836_();
         g.m_280168_().m_252880_((float)x - width * scale / 2.0F, (float)y, 0.0F);
         g.m_280168_().m_85841_(scale, scale, 1.0F);
         int offset = 0;
         RenderSystem.enableBlend();

         for (Aspect aspect : aspects) {
            String text = available.amount(aspect) + "/" + required.amount(aspect);
            int cell = Math.max(22, mc.f_91062_.m_92895_(text) + 4);
            int color = ClientAspectViews.view(aspect).color();
            // The aspect's colour channels tint the icon; white is restored right after so the
            // text is not tinted.
            g.m_280246_((float)(color >> 16 & 0xFF) / 255.0F, (float)(color >> 8 & 0xFF) / 255.0F, (float)(color & 0xFF) / 255.0F, 1.0F);
            LegacyGui.blit(g, ClientAspectViews.view(aspect).texture(), offset, 0, 0.0F, 0.0F, 16, 16, 16, 16);
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            g.m_280168_().m_85836_();
            // The text is right-aligned 2 pixels inside the cell, just under the 16-pixel icon, at
            // a slightly raised depth.
            g.m_280168_().m_252880_((float)(offset + cell - 2), 16.0F, 10.0F);
            // One colour is used when available meets required and another when it falls short.
            g.m_280056_(mc.f_91062_, text, -mc.f_91062_.m_92895_(text), 0, available.amount(aspect) >= required.amount(aspect) ? -11141291 : -43691, true);
            g.m_280168_().m_85849_();
            offset += cell;
         }

         g.m_280168_().m_85849_();
      } else {
         clear();
      }
   }

   private InfusionRiskOverlay() {
   }
}
