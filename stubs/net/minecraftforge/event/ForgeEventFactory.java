// Stand-in for Forge's ForgeEventFactory: the event posts the mod asks for by name.
package net.minecraftforge.event;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Posts an ItemCraftedEvent for the player and stack on the game bus. */
    public static void firePlayerCraftingEvent(Player player, ItemStack crafted, Container craftMatrix) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
    }

    /** Posts an ArrowNockEvent; a cancelled one fails the use, otherwise any answer a listener set (null for none). */
    public static net.minecraft.world.InteractionResultHolder<ItemStack> onArrowNock(ItemStack bow, net.minecraft.world.level.Level level,
            Player player, net.minecraft.world.InteractionHand hand, boolean hasAmmo) {
        var event = new net.minecraftforge.event.entity.player.ArrowNockEvent(player, bow, hand, level, hasAmmo);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return net.minecraft.world.InteractionResultHolder.m_19100_(bow);
        }
        return event.getAction();
    }

    /** Posts an ArrowLooseEvent; the draw time a listener left, or -1 when one cancelled the shot. */
    public static int onArrowLoose(ItemStack bow, net.minecraft.world.level.Level level, Player player, int charge, boolean hasAmmo) {
        var event = new net.minecraftforge.event.entity.player.ArrowLooseEvent(player, bow, level, charge, hasAmmo);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getCharge();
    }

    /** getMobGriefingEvent: whether the mob may change blocks; the host's game rules keep mob griefing on */
    public static boolean getMobGriefingEvent(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity) {
        // Always true in this stub; Forge's posts an EntityMobGriefingEvent and otherwise reads
        // the mobGriefing game rule.
        return true;
    }
}
