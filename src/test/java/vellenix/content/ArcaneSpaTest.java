/*
 * Puts an arcane spa beside the first player and fills its tank with 1500 water through the fluid
 * handler. Over 40 ticks in its starting mode the block above stays empty. After menu button 1
 * switches it to mix, the next 40 ticks must set water above it and leave 500 in its tank.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class ArcaneSpaTest {
    @Test
    void spaSwitchedToMixPoursItsWaterIntoTheBathAbove() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        BlockPos pos = player.m_20183_().m_7918_(0, 0, 3);
        level.m_7731_(pos, TCArcane.ARCANE_SPA.get().m_49966_(), 3);
        ArcaneSpaBlockEntity spa = (ArcaneSpaBlockEntity) level.m_7702_(pos);
        IFluidHandler tank = spa.getCapability(ForgeCapabilities.FLUID_HANDLER, null).orElse(null);
        // The fill returns what the tank accepted, so all 1500 must fit at once.
        assertEquals(1500, tank.fill(new FluidStack(Fluids.f_76193_, 1500), IFluidHandler.FluidAction.EXECUTE));
        for (int i = 0; i < 40; i++) level.tick();
        // Nothing is poured before the switch, so the block above is still empty after 40 ticks.
        assertTrue(level.m_8055_(pos.m_7494_()).m_60795_());

        ArcaneSpaMenu menu = (ArcaneSpaMenu) spa.m_7208_(1, player.m_150109_(), player);
        assertTrue(menu.m_6366_(player, 1));
        for (int i = 0; i < 40; i++) level.tick();
        assertTrue(level.m_8055_(pos.m_7494_()).m_60713_(Blocks.f_49990_));
        // 500 left of 1500 means the pour into the bath took 1000.
        assertEquals(500, spa.tank().getFluidAmount());
    }
}
