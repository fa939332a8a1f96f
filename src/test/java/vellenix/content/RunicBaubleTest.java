package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Augmented armour put on and a runic ring worn as a curio raise the shield at once (their change
 * events mark it stale, before its 40-tick refresh); the ring's upgrade counts.
 */
class RunicBaubleTest {
    @Test
    void wornRingAndAugmentedArmourMakeTheShield() {
        MinecraftServer server = Main.boot();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        // The player's ring curio stacks; a player without a curios inventory throws here.
        var rings = CuriosApi.getCuriosInventory(player).orElseThrow(IllegalStateException::new).getCurios().get("ring").getStacks();
        ItemStack chest = new ItemStack(TCItems.FORTRESS_CHESTPLATE.get());
        // HARDEN at 2 supplies the two points of augmentation counted at the later check.
        chest.m_41784_().m_128344_(RunicAugmentation.HARDEN, (byte) 2);
        rings.setStackInSlot(0, new ItemStack(TCItems.runicBauble(RunicBaubleType.HEALING_RING)));
        try {
            // One tick for the worn ring to be counted: maximum 1, healing 1.
            server.tick();
            RunicShieldState state = RunicShieldEvents.state(player);
            assertEquals(1, state.maximum(), "the ring's point");
            assertEquals(1, state.equipment().healing());
            player.m_8061_(EquipmentSlot.CHEST, chest);
            // The change is seen in this tick, after the shield's own tick; the next tick rebuilds it.
            server.tick();
            server.tick();
            assertEquals(1 + 2, state.maximum(), "the ring's point and two of augmentation");
            // Taking the ring off is seen within one tick, leaving the armour's 2.
            rings.setStackInSlot(0, ItemStack.f_41583_);
            server.tick();
            assertEquals(2, state.maximum(), "the ring's modifier goes with it");
        } finally {
            rings.setStackInSlot(0, ItemStack.f_41583_);
            player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            // A last tick rebuilds the state with neither piece worn, for later tests.
            server.tick();
        }
    }
}
