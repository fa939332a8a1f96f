/*
 * Gives golem work goals access to a golem's mob, home, configuration, filters, markers, transport
 * state, carried stack, essentia, fluid and arm and inventory callbacks. Default methods derive a
 * few values from these.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import vellenix.aspect.Aspect;

public interface GolemWorkHost {
    PathfinderMob mob(); BlockPos home(); Direction homeFacing(); int workDelay(); boolean workEnabled(); GolemConfiguration configuration(); GolemFilterInventory filters(); GolemMarkers markers(); GolemTransportState transport();
    Aspect essentia(); int essentiaAmount(); void essentia(Aspect aspect, int amount); FluidStack fluid(); void fluid(FluidStack fluid);
    boolean watchingFluid(); void watchingFluid(boolean watching); ItemStack watched(); void watched(ItemStack stack);
    default List<ItemStack> missingItems() { return GolemMissingItems.calculate(this); } double navigationSpeed(); ItemStack carried(); void carried(ItemStack stack); void action(); void leftArm(); void rightArm(); String ownerName(); void dart(LivingEntity target); void openInventory(BlockPos pos); void closeInventory(BlockPos pos);
    default BlockPos homeInventory() { return home().m_121945_(homeFacing().m_122424_()); }
    /**
     * Room left for more items is the full carry limit when the hand is empty. Otherwise it is the
     * smaller of what the limit and the stack's m_41741_ still allow: a limit of 16 while holding
     * 10 of a 64 stack gives min(6, 54) = 6.
     */
    default int carrySpace() { return carried().m_41619_() ? configuration().carryLimit() : Math.min(configuration().carryLimit() - carried().m_41613_(), carried().m_41741_() - carried().m_41613_()); }
    default boolean nearHomeAndIdle() { return workEnabled() && mob().m_21573_().m_26571_() && GolemWorkRange.reaches(this, home(), 5.0); }
}
