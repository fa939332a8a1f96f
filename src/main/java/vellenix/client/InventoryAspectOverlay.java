/*
 * Draws a row of aspect icons beside the mouse over a container screen, for the hovered slot's
 * item or, with a thaumometer carried, for the player. Item icons are resolved on the client from
 * ClientItemAspects and ClientKnowledge. Player icons come from the server, and receive keeps a
 * reply only if its request number, connection and open screen still match. request is bumped on
 * every change of hover, screen or login, which retires any reply still in flight. Lookups repeat
 * at most every 10 game ticks, and again at once when the client aspect data version changes.
 */
package vellenix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.content.TCItems;
import vellenix.network.InventoryAspectsReply;
import vellenix.network.InventoryAspectsRequest;
import vellenix.network.TCNetwork;
import vellenix.research.InventoryAspectDisplay;

import thaumcraft.api.client.ClientAspectViews;

@Mod.EventBusSubscriber(
   modid = "thaumcraft",
   value = {Dist.CLIENT}
)
public class InventoryAspectOverlay {
   private static Screen screen;
   private static ItemStack hovered = ItemStack.f_41583_;
   private static List<InventoryAspectDisplay.Icon> icons = List.of();
   private static boolean self;
   private static int request;
   private static long nextQuery;
   // Version of ClientItemAspects that the current icons were built from.
   private static int dataVersion = -1;
   private static Connection connection;

   // Names starting with an underscore map to fixed images under the aspects texture folder; other
   // names go through ClientAspectViews.
   private static ResourceLocation texture(final String name) {
      return name.startsWith("_") ? ResourceLocation.parse("thaumcraft:textures/aspects/" + name + ".png") : ClientAspectViews.texture(name);
   }

   private static void clear() {
      screen = null;
      self = false;
      hovered = ItemStack.f_41583_;
      icons = List.of();
      nextQuery = 0L;
      // Bumping request makes any reply already in flight fail the check in receive.
      request++;
      connection = null;
   }

   @SubscribeEvent
   public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) {
      clear();
   }

   @SubscribeEvent
   public static void opened(final ScreenEvent.Opening event) {
      clear();
   }

   public static void receive(final InventoryAspectsReply packet, final Connection source) {
      // All three checks must pass; a reply for an older hover, another connection or a closed
      // screen is dropped.
      if (source == connection && packet.request() == request && Minecraft.m_91087_().f_91080_ == screen) {
         icons = packet.icons();
      }
   }

   @SubscribeEvent
   public static void render(final ScreenEvent.Render.Post event) {
      Minecraft mc = Minecraft.m_91087_();
      if (event.getScreen() instanceof AbstractContainerScreen<?> container && mc.f_91074_ != null && mc.m_91403_() != null && !mc.f_91067_.m_91600_()) {
         if (!InventoryScanHover.holdingScanner() && !InventoryAspectDisplay.visible(TCConfig.CLIENT.displayAspects.get(), Screen.m_96638_())) {
            return;
         }

         Slot slot = container.getSlotUnderMouse();
         ItemStack stack = slot == null ? ItemStack.f_41583_ : slot.m_7993_();
         // Carrying a thaumometer over the player's own portrait asks the server about the player
         boolean onSelf = stack.m_41619_()
            && container.m_6262_().m_142621_().m_150930_(TCItems.THAUMOMETER.get())
            && InventoryScanHover.hoveringSelf(container, event.getMouseX(), event.getMouseY());
         // Clearing happens only if something was shown, so idle frames over empty slots do not
         // keep bumping request.
         if (stack.m_41619_() && !onSelf) {
            if (!hovered.m_41619_() || self) {
               clear();
            }

            return;
         }

         // A new screen, a flip between self and item, or a different stack starts a fresh request
         // with empty icons and an immediate query.
         if (screen != container || self != onSelf || !ItemStack.m_150942_(hovered, stack)) {
            self = onSelf;
            screen = container;
            hovered = stack.m_255036_(1);
            icons = List.of();
            request++;
            nextQuery = 0L;
         }

         long now = mc.f_91073_.m_46467_();
         // A change in the client aspect data discards the icons and forces a lookup on this
         // frame.
         if (dataVersion != ClientItemAspects.version()) {
            dataVersion = ClientItemAspects.version();
            icons = List.of();
            nextQuery = 0L;
         }

         if (now >= nextQuery) {
            // The connection is captured at send time, so receive can match replies to it.
            connection = mc.m_91403_().m_104910_();
            nextQuery = now + 10L;
            if (onSelf) {
               InventoryAspectsRequest payload = new InventoryAspectsRequest(request, ItemStack.f_41583_);
               TCNetwork.CHANNEL.sendToServer(payload);
            } else {
               // Item icons are resolved locally and appear on the same frame; a stack with no
               // resolved aspects shows no icons.
               icons = ClientItemAspects.resolve(hovered)
                  .map(
                     value -> InventoryAspectDisplay.present(
                        value.identity(), value.amounts(), ClientKnowledge.displaySnapshot().orElse(null)
                     )
                  )
                  .orElse(List.of());
            }
         }

         GuiGraphics g = event.getGuiGraphics();
         g.m_280168_().m_85836_();
         g.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
         RenderSystem.enableBlend();

         try {
            for (int i = 0; i < icons.size(); i++) {
               InventoryAspectDisplay.Icon icon = icons.get(i);
               // Icons run right from 9 pixels past the mouse, 18 pixels apart, 34 pixels above
               // it.
               int x = event.getMouseX() + 9 + i * 18;
               int y = event.getMouseY() - 34;
               g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
               // The 20-pixel backdrop, shifted up and left by 2, frames the 16-pixel icon.
               LegacyGui.blit(g, texture("_back"), x - 2, y - 2, 0.0F, 0.0F, 20, 20, 20, 20);
               Aspect aspect = TCAspects.catalog().find(icon.tag()).orElse(null);
               if (aspect == null) {
                  // An unmatched tag shows the empty image only for "_empty"; any other unmatched
                  // tag shows the unknown image.
                  LegacyGui.blit(g, texture(icon.tag().equals("_empty") ? "_empty" : "_unknown"), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
               } else {
                  int color = aspect.color();
                  g.m_280246_((float)(color >> 16 & 255) / 255.0F, (float)(color >> 8 & 255) / 255.0F, (float)(color & 255) / 255.0F, 1.0F);
                  LegacyGui.blit(g, texture(aspect.tag()), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
                  g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
                  if (icon.amount() > 0) {
                     g.m_280168_().m_85836_();
                     // At half scale, coordinates are doubled. Example: x = 100 puts the text's
                     // right edge at 232, which is 116 on screen, the icon's right edge.
                     g.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);
                     String amount = Integer.toString(icon.amount());
                     int tx = x * 2 + 32 - mc.f_91062_.m_92895_(amount);
                     int ty = y * 2 + 32 - mc.f_91062_.f_92710_;

                     // Outline the amount in black before drawing it in white
                     for (int[] delta : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                        g.m_280056_(mc.f_91062_, amount, tx + delta[0], ty + delta[1], -16777216, false);
                     }

                     g.m_280056_(mc.f_91062_, amount, tx, ty, -1, false);
                     g.m_280168_().m_85849_();
                  }
               }
            }
         } finally {
            // Colour, pose and blending are restored even if drawing throws.
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            g.m_280168_().m_85849_();
            RenderSystem.disableBlend();
         }
      }
   }

   private InventoryAspectOverlay() {
   }
}
