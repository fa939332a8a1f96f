package vellenix.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hovering with the harness: its wearer may fly; the toggle key turns hovering (its "hover" tag)
 * on while there is fuel, and an empty harness stops.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class HoverFlight {
    private static final String TAG = "hover";

    private HoverFlight() {
    }

    public static boolean equipped(Player player) {
        return player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof HoverHarnessItem;
    }

    public static boolean active(Player player) {
        ItemStack harness = player.m_6844_(EquipmentSlot.CHEST);
        // Hovering needs the harness worn and its tag set, so taking the harness off stops
        // hovering even if the tag is still on.
        return equipped(player) && harness.m_41782_() && harness.m_41783_().m_128471_(TAG);
    }

    /** Whether a hover girdle is worn among the baubles. */
    public static boolean girdle(Player player) {
        for (ItemStack stack : WandInventory.wornBaubles(player)) {
            if (stack.m_150930_(TCItems.HOVER_GIRDLE.get())) return true;
        }
        return false;
    }

    /** The wearer's toggle, sent by the client's key: an empty harness cannot start. */
    public static void toggle(ServerPlayer player) {
        if (!equipped(player)) return;
        ItemStack harness = player.m_6844_(EquipmentSlot.CHEST);
        // The tag flips. It turns on only from off and with fuel above 0; turning it off needs no
        // fuel.
        harness.m_41784_().m_128379_(TAG, !active(player) && HoverFuel.fuel(harness) > 0);
        fly(player);
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        // Creative and spectator players are left alone, so their own flight is untouched.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_150110_().f_35937_ || player.m_5833_()) return;
        // Fuel changes once a second (every 20 ticks). An empty harness drops hovering in the same
        // second.
        if (equipped(player) && player.f_19797_ % 20 == 0) {
            ItemStack harness = player.m_6844_(EquipmentSlot.CHEST);
            HoverFuel.second(player, harness, active(player));
            if (HoverFuel.fuel(harness) == 0) harness.m_41784_().m_128379_(TAG, false);
        }
        // This runs every tick, so putting on or removing the harness changes flight at once.
        fly(player);
    }

    /** Outside creative and spectator, flight is the harness's: allowed while worn, on while hovering. */
    private static void fly(ServerPlayer player) {
        boolean mayfly = equipped(player), flying = active(player);
        if (player.m_150110_().f_35936_ != mayfly || player.m_150110_().f_35935_ != flying) {
            player.m_150110_().f_35936_ = mayfly;
            player.m_150110_().f_35935_ = flying;
            // Abilities are sent to the client only when one of them changed.
            player.m_6885_();
        }
    }
}
