package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

import vellenix.aspect.Aspect;

/** What a player's worn gear does to wand vis. */
public final class WandInventory {
    private WandInventory() {}

    /**
     * Share of a vis cost that the player's worn gear takes off, 0 to 1. No gear of the project
     * carries a vis discount, so every player, and a missing one, gets none.
     */
    public static float discount(Player player, Aspect aspect) {
        return 0F;
    }

    /** The stacks in the player's curio slots, empty slots left out. */
    public static Iterable<ItemStack> wornBaubles(Player player) {
        List<ItemStack> worn = new ArrayList<>();
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.getCurios().values().forEach(handler -> {
            var stacks = handler.getStacks();
            for (int slot = 0; slot < stacks.getSlots(); slot++) {
                if (!stacks.getStackInSlot(slot).m_41619_()) worn.add(stacks.getStackInSlot(slot));
            }
        }));
        return worn;
    }

    /**
     * Pays costs in hundredths of vis from the first wand in the inventory that can pay all of
     * them, with that wand's modifiers; nothing is taken when none can.
     */
    public static boolean consume(Player player, Map<Aspect, Integer> costs) {
        var inventory = player.m_150109_();
        for (var compartment : List.of(inventory.f_35974_, inventory.f_35976_)) {
            for (ItemStack stack : compartment) {
                if (stack.m_41720_() instanceof CastingWandItem wand
                        && wand.consumeForPlayer(stack, player, costs, false, false, true)) return true;
            }
        }
        return false;
    }
}
