/*
 * Client side of hover flight. Each client tick it copies HoverFlight.active into one of the
 * player's ability fields when the ability checks pass. In the start phase it turns toggle key
 * presses into packets for the server. In the end phase, while hovering, it damps horizontal
 * motion and plays a throttled hum. render() draws a fuel bar, its frame, an animated marker and
 * the chest item at the left edge. The static fields hold the key binding, the sound timer and the
 * last player seen.
 */
package vellenix.client;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.content.HoverFlight;
import vellenix.content.HoverFuel;
import vellenix.content.TCEnchantments;
import vellenix.content.TCSounds;
import vellenix.network.HoverTogglePacket;
import vellenix.network.TCNetwork;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class HoverControls
{
    /**
     * Must be assigned before the first start-phase tick, because tick dereferences it without a
     * null check.
     */
    public static KeyMapping TOGGLE;
    private static final ResourceLocation PARTICLES = ResourceLocation.parse("thaumcraft:textures/misc/particles.png");
    private static long nextSound;
    private static Object playerIdentity;

    private HoverControls()
    {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event)
    {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Reset the sound timer whenever the local player instance changes
        if (playerIdentity != player)
        {
            playerIdentity = player;
            nextSound = 0L;
        }
        // The return comes after the reset, so a null player still clears the timer for the next
        // player.
        if (player == null)
        {
            return;
        }

        // Runs in both phases, before the phase split.
        if (!player.m_150110_().f_35937_ && !player.m_5833_() && HoverFlight.equipped(player) && player.m_150110_().f_35936_)
        {
            player.m_150110_().f_35935_ = HoverFlight.active(player);
        }

        if (event.phase == TickEvent.Phase.START)
        {
            // Each pending press sends at most one packet, and a press read while the conditions
            // fail is dropped rather than kept.
            while (TOGGLE.m_90859_())
            {
                if (mc.f_91080_ == null && HoverFlight.equipped(player))
                {
                    TCNetwork.CHANNEL.sendToServer(new HoverTogglePacket());
                }
            }
        } else if (!mc.m_91104_() && HoverFlight.equipped(player) && !player.m_150110_().f_35937_
                && player.m_150110_().f_35935_ && HoverFlight.active(player))
        {
            ItemStack armor = player.m_6844_(EquipmentSlot.CHEST);
            int haste = EnchantmentHelper.m_44843_(TCEnchantments.HASTE.get(), armor);
            float inertia = HoverFuel.inertia(haste, HoverFlight.girdle(player));
            // Scales X and Z by the inertia factor and leaves vertical velocity unchanged.
            player.m_20256_(player.m_20184_().m_82542_(inertia, 1.0D, inertia));
            long now = Util.m_137550_();
            if (now > nextSound)
            {
                // Adding 1200 limits the hum to one play per 1200 clock units, and a timer of 0
                // lets the first check pass at once.
                nextSound = now + 1200L;
                player.m_5496_(TCSounds.JACOBS.get(), 0.05F, 1.0F + player.m_217043_().m_188501_() * 0.05F);
            }
        }
    }

    public static void render(GuiGraphics graphics, int screenHeight)
    {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91066_.f_92062_ || !HoverFlight.equipped(player))
        {
            return;
        }

        ItemStack armor = player.m_6844_(EquipmentSlot.CHEST);
        // Treats 64 fuel as a full 48-pixel bar, so fuel 32 gives round(32 / 64 * 48) = 24.
        int fuelHeight = Math.round(HoverFuel.fuel(armor) / 64.0F * 48.0F);
        graphics.m_280246_(0.0F, 1.0F, 0.75F, 1.0F);
        // The bar grows upward from screenHeight / 2 + 24, with the source v at 48 - fuelHeight so
        // the lower part of the strip shows; with 24, both the y offset and v equal 24.
        LegacyGui.blit(graphics, PARTICLES, 6, screenHeight / 2 + 24 - fuelHeight, 224, 48 - fuelHeight, 8, fuelHeight);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        // The 56-pixel frame spans mid - 28 to mid + 28 and is drawn after the bar, so it covers
        // it.
        LegacyGui.blit(graphics, PARTICLES, 5, screenHeight / 2 - 28, 240, 0, 10, 56);
        if (HoverFlight.active(player))
        {
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 0.66F);
            // Frame index = (time % 700) / 50, giving 0 to 13; time 1234 gives 534 / 50 = 10, so u
            // = 160.
            LegacyGui.blit(graphics, PARTICLES, 2, screenHeight / 2 - 43, 16 * (int) (Util.m_137550_() % 700L / 50L), 32, 16, 16);
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // Uses the marker's own position and comes last, so the chest item is drawn over the
        // marker.
        graphics.m_280480_(armor, 2, screenHeight / 2 - 43);
    }
}
