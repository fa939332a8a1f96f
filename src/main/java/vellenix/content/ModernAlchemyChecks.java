/*
 * Registers an operator command that builds an essentia test rig at a fixed spot, runs transfer
 * cycles directly and throws on the first failed expectation. The rig is six convenient tubes in a
 * row over jars at x offsets 0, 2 and 5, with the start tube's downward servo pulling from the
 * first jar. Later steps close a port, then add a filter, a restrictor and an alembic. Once the
 * emptiness check passes, every position of the area is cleared in a finally block, even after a
 * failure.
 */
package vellenix.content;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class ModernAlchemyChecks
{
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event)
    {
        // Permission level 2 is required.
        event.getDispatcher().register(Commands.m_82127_("tc_inputs_verify").requires(source -> source.m_6761_(2)).executes(context ->
        {
            try
            {
                verify(context.getSource().m_81372_());
                context.getSource().m_288197_(() -> Component.m_237113_("Modern alchemy: nearest/full/restricted/filter/closed/multiple-servo/save checks PASS"), false);
                return 1;
            }
            catch (Exception e)
            {
                // The failure is reported to the sender and rethrown so the command fails.
                context.getSource().m_81352_(Component.m_237113_("Modern alchemy checks FAILED: " + e));
                throw new RuntimeException(e);
            }
        }));
    }

    private static void check(boolean value, String message) { if (!value) throw new IllegalStateException(message); }

    public static void verify(ServerLevel world)
    {
        // The area spans x 128 to 134, y 100 to 102 and z 127 to 130.
        BlockPos origin = new BlockPos(128, 100, 128);
        var owned = new java.util.ArrayList<BlockPos>();
        for (int dx = 0; dx < 7; dx++) for (int dy = 0; dy < 3; dy++) for (int dz = -1; dz < 3; dz++)
        {
            BlockPos position = origin.m_7918_(dx, dy, dz);
            // The chunk is loaded before the emptiness check.
            world.m_46745_(position);
            if (!world.m_46859_(position)) throw new IllegalStateException("Test area 128,100,128 must be empty");
            owned.add(position);
        }
        try
        {
            Aspect aer = TCAspects.catalog().require("aer"), ignis = TCAspects.catalog().require("ignis");
            for (int x = 0; x < 6; x++) world.m_46597_(origin.m_7918_(x, 1, 0), TCArcane.CONVENIENT_TUBE.get().m_49966_());
            for (int x : new int[] { 0, 2, 5 }) world.m_46597_(origin.m_7918_(x, 0, 0), TCArcane.ESSENTIA_JAR.get().m_49966_());
            var source = (EssentiaJarBlockEntity) world.m_7702_(origin);
            var near = (EssentiaJarBlockEntity) world.m_7702_(origin.m_7918_(2, 0, 0));
            var far = (EssentiaJarBlockEntity) world.m_7702_(origin.m_7918_(5, 0, 0));
            var start = (ConvenientTubeBlockEntity) world.m_7702_(origin.m_7494_());
            start.setServo(Direction.DOWN, true);
            source.addToContainer(aer, 32);
            start.transferCycle();
            // The near jar costs 3 and the far jar 6, so one cycle moves one unit to near.
            check(source.amount() == 31 && near.amount() == 1 && far.amount() == 0, "nearest receiver");

            near.addToContainer(aer, 63); // near jar is now full
            start.transferCycle();
            // With near full, its simulated insert returns 0 and the unit goes to far.
            check(far.amount() == 1 && source.amount() == 30, "full receiver must yield");
            far.addToContainer(aer, 63);
            start.transferCycle();
            // With both jars full, no destination accepts, so nothing leaves the source.
            check(source.amount() == 30, "all full must stop extraction");

            near.empty(); far.empty();
            var closed = (ConvenientTubeBlockEntity) world.m_7702_(origin.m_7918_(1, 1, 0));
            // Closing the east side of the x=1 tube cuts start off from both jars, leaving no
            // destination.
            closed.flow().setOpen(Direction.EAST, false);
            start.transferCycle();
            check(source.amount() == 30, "closed port");
            closed.flow().setOpen(Direction.EAST, true);

            // The filter tube replaces the x=1 tube. An ignis filter blocks aer entirely, while an
            // aer filter lets one unit reach the emptied near jar.
            world.m_46597_(origin.m_7918_(1, 1, 0), TCArcane.CONVENIENT_FILTER.get().m_49966_());
            var filter = (ConvenientTubeBlockEntity) world.m_7702_(origin.m_7918_(1, 1, 0));
            filter.flow().filter(ignis);
            start.transferCycle();
            check(source.amount() == 30, "filter rejection");
            filter.flow().filter(aer);
            start.transferCycle();
            check(source.amount() == 29 && near.amount() == 1, "filter acceptance");

            // The restrictor sits south of start, and its jar scores 1001 against near's 3, so the
            // unit still goes to near.
            world.m_46597_(origin.m_7918_(0, 1, 1), TCArcane.CONVENIENT_RESTRICTOR.get().m_49966_());
            world.m_46597_(origin.m_7918_(0, 0, 1), TCArcane.ESSENTIA_JAR.get().m_49966_());
            var restricted = (EssentiaJarBlockEntity) world.m_7702_(origin.m_7918_(0, 0, 1));
            start.transferCycle();
            check(restricted.amount() == 0 && near.amount() == 2, "restricted path weight");

            // With a second servo facing the alembic to the north, both servo sides move a unit in
            // one cycle, so near gains 2.
            world.m_46597_(origin.m_7918_(0, 1, -1), TCArcane.ALEMBIC.get().m_49966_());
            var alembic = (AlembicBlockEntity) world.m_7702_(origin.m_7918_(0, 1, -1));
            alembic.addToContainer(aer, 8);
            start.setServo(Direction.NORTH, true);
            int previous = near.amount();
            start.transferCycle();
            check(near.amount() == previous + 2 && alembic.amount() == 7, "multiple servos");

            // The saved tag is loaded into a fresh entity to confirm both servo bits survive.
            CompoundTag saved = start.m_187482_();
            var reloaded = new ConvenientTubeBlockEntity(start.m_58899_(), start.m_58900_());
            reloaded.m_142466_(saved);
            check(reloaded.servo(Direction.NORTH) && reloaded.servo(Direction.DOWN), "servo persistence");
            // The tube reports no input, output or suction on a side joined to another tube.
            check(!start.canInput(Direction.EAST) && !start.canOutput(Direction.EAST) && start.suction(Direction.EAST) == 0, "independent of suction");
        }
        finally
        {
            // Runs whether or not a check threw, clearing every position of the area.
            for (BlockPos position : owned) world.m_7471_(position, false);
        }
    }

    private ModernAlchemyChecks() { }
}
