/*
 * Runs each golem core in a real booted server level and checks that it does its job. Each test
 * builds chests, blocks or mobs on a rebuilt stone floor and spawns a golem with one core. It then
 * ticks the server until a condition holds, or fails once a tick limit is reached. The server and
 * level are set once for the class. clear runs before every test and is also called partway
 * through a test to reset the area for a second scenario. The helpers golem, chest, mark and
 * tickUntil build the pieces that the tests combine.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each golem core at work in the host's level, on a stone floor away from the game tests. */
class GolemCoresTest {
    /**
     * Centre of the work area. clear rebuilds x and z from -12 to 12 around it and removes
     * entities within 40 blocks.
     */
    private static final BlockPos FLOOR = new BlockPos(-6000, 100, 0);
    private static MinecraftServer server;
    private static ServerLevel level;

    /**
     * Booted once for the whole class. Tests share this level and rely on clear to keep them
     * apart.
     */
    @BeforeAll
    static void boot() {
        server = Main.boot();
        level = server.m_129783_();
    }

    @BeforeEach
    void clear() {
        // Discards every non-player entity near the floor, so golems, drops and mobs from an
        // earlier scenario cannot act in this one. Players are left in place.
        level.m_45976_(Entity.class, new AABB(FLOOR).m_82400_(40)).forEach(entity -> {
            if (!(entity instanceof net.minecraft.world.entity.player.Player)) entity.m_146870_();
        });
        // Layer 0 becomes the floor block and layers 1 to 4 the other block, so each scenario
        // starts on the same flat floor with open space above it.
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++) for (int y = 0; y <= 4; y++)
            level.m_7731_(FLOOR.m_7918_(x, y, z), (y == 0 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(), 3);
    }

    /** A golem of the core whose home is in front of the block at (dx, 1, dz), facing south. */
    private static GolemEntity golem(GolemCoreType core, int dx, int dz) {
        // Gives an iron golem only the given core and homes it at (dx, 1, dz + 1), facing south,
        // which is the tile just south of chest(dx, dz). The configuration is refreshed before the
        // golem is spawned at the centre of that tile. For example, golem(FILL, 0, 0) homes at
        // FLOOR + (0, 1, 1), next to the chest at FLOOR + (0, 1, 0).
        GolemEntity golem = TCEntities.GOLEM.get().m_20615_(level);
        var configuration = new GolemConfiguration(GolemMaterial.IRON, false);
        configuration.installCore(core);
        golem.state().configure(configuration);
        BlockPos home = FLOOR.m_7918_(dx, 1, dz + 1);
        golem.state().home(home, Direction.SOUTH);
        golem.refreshConfiguration();
        golem.m_6034_(home.m_123341_() + .5, home.m_123342_(), home.m_123343_() + .5);
        level.m_7967_(golem);
        return golem;
    }

    /**
     * Places a chest at (dx, 1, dz) and returns its block entity cast to Container. The cast holds
     * only if placing the block created a container entity there.
     */
    private static Container chest(int dx, int dz) {
        BlockPos pos = FLOOR.m_7918_(dx, 1, dz);
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        return (Container) level.m_7702_(pos);
    }

    private static void mark(GolemEntity golem, int dx, int dz, byte color) {
        // Copies the golem's markers for this dimension, appends one on the top face of (dx, 1,
        // dz) with colour -1, and replaces the set. Repeated calls therefore add markers instead
        // of overwriting the earlier one.
        var markers = new java.util.ArrayList<>(golem.markers().inDimension(level.m_46472_().m_135782_()));
        markers.add(new GolemMarker(FLOOR.m_7918_(dx, 1, dz), level.m_46472_().m_135782_(), Direction.UP, color));
        golem.state().markers().replace(markers);
    }

    /**
     * Ticks the server at most limit times and stops early once done holds. A scenario that never
     * finishes fails with the limit in its message instead of hanging.
     */
    private static void tickUntil(int limit, BooleanSupplier done) {
        for (int i = 0; i < limit && !done.getAsBoolean(); i++) server.tick();
        assertTrue(done.getAsBoolean(), "not done in " + limit + " ticks");
    }

    @Test
    void fillFetchesWhatTheFilterAsksFromMarkedChestsIntoHome() {
        // The home chest sits at (0, 1, 0) and the source at (6, 1, 4). The filter sample of 5
        // asks for five, so of the 20 in the source exactly 5 go home and 15 remain.
        Container home = chest(0, 0);
        Container source = chest(6, 4);
        source.m_6836_(0, new ItemStack(Items.f_42398_, 20));
        GolemEntity golem = golem(GolemCoreType.FILL, 0, 0);
        golem.filters().sample(0, new ItemStack(Items.f_42398_, 5));
        mark(golem, 6, 4, (byte) -1);
        tickUntil(1200, () -> home.m_18947_(Items.f_42398_) >= 5);
        assertEquals(5, home.m_18947_(Items.f_42398_));
        assertEquals(15, source.m_18947_(Items.f_42398_));
    }

    @Test
    void emptyAndSortingCarryHomeStacksToTheirMarkedChests() {
        Container home = chest(0, 0);
        Container target = chest(6, 4);
        home.m_6836_(0, new ItemStack(Items.f_42398_, 10));
        mark(golem(GolemCoreType.EMPTY, 0, 0), 6, 4, (byte) -1);
        tickUntil(1200, () -> target.m_18947_(Items.f_42398_) == 10);

        // Resets blocks and entities, which removes the EMPTY golem and both chests before the
        // sorting scenario builds its own.
        clear();
        home = chest(0, 0);
        Container sticks = chest(6, 4), other = chest(-6, 4);
        home.m_6836_(0, new ItemStack(Items.f_42398_, 8));
        home.m_6836_(1, new ItemStack(Items.f_41905_, 3));
        // This one item already in the target chest is what makes it the destination for the home
        // stack. After the move it holds 1 + 8 = 9.
        sticks.m_6836_(0, new ItemStack(Items.f_42398_, 1));
        GolemEntity sorter = golem(GolemCoreType.SORTING, 0, 0);
        mark(sorter, 6, 4, (byte) -1);
        mark(sorter, -6, 4, (byte) -1);
        Container left = home;
        tickUntil(1200, () -> sticks.m_18947_(Items.f_42398_) == 9);
        // Nothing holds stone yet, so the stone stays home.
        assertEquals(3, left.m_18947_(Items.f_41905_));
        assertTrue(other.m_7983_());
    }

    @Test
    void gatherPicksUpDroppedStacksAndPutsThemHome() {
        Container home = chest(0, 0);
        // Three drops of 2 items each, spaced one block apart at x offsets 4.5, 5.5 and 6.5. The
        // home chest must end with 3 * 2 = 6.
        for (int i = 0; i < 3; i++) {
            var item = new ItemEntity(level, FLOOR.m_123341_() + 4.5 + i, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 6.5, new ItemStack(Items.f_42398_, 2));
            level.m_7967_(item);
        }
        golem(GolemCoreType.GATHER, 0, 0);
        tickUntil(1200, () -> home.m_18947_(Items.f_42398_) == 6);
    }

    @Test
    void harvestAndLumberBreakRipeCropsAndTrunks() {
        BlockPos wart = FLOOR.m_7918_(3, 1, 4);
        // This wart at (3, 1, 4) is set to age 3 and the one at (-3, 1, 4) to age 1. The test
        // waits for the first to become empty, then checks that the second is still wart, so only
        // the age-3 one is harvested.
        level.m_7731_(wart, Blocks.f_50200_.m_49966_().m_61124_(NetherWartBlock.f_54967_, 3), 3);
        BlockPos young = FLOOR.m_7918_(-3, 1, 4);
        level.m_7731_(young, Blocks.f_50200_.m_49966_().m_61124_(NetherWartBlock.f_54967_, 1), 3);
        golem(GolemCoreType.HARVEST, 0, 0);
        tickUntil(1200, () -> level.m_46859_(wart));
        assertTrue(level.m_8055_(young).m_60713_(Blocks.f_50200_));

        clear();
        // Two stacked logs. The wait ends when either becomes empty, so the lumber golem only has
        // to break one.
        BlockPos log = FLOOR.m_7918_(4, 1, 5);
        level.m_7731_(log, TCArcane.GREATWOOD_LOG.get().m_49966_(), 3);
        level.m_7731_(log.m_7494_(), TCArcane.GREATWOOD_LOG.get().m_49966_(), 3);
        golem(GolemCoreType.LUMBER, 0, 0);
        tickUntil(1200, () -> level.m_46859_(log) || level.m_46859_(log.m_7494_()));
    }

    @Test
    void guardsFightMonstersAndButchersThinHerds() {
        var zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(FLOOR.m_123341_() + 4.5, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 5.5);
        zombie.m_21557_(true);
        level.m_7967_(zombie);
        // The guard passes once the zombie has lost any health within 600 ticks.
        golem(GolemCoreType.GUARD, 0, 0);
        tickUntil(600, () -> zombie.m_21223_() < zombie.m_21233_());

        clear();
        var cows = new java.util.ArrayList<net.minecraft.world.entity.animal.Cow>();
        for (int i = 0; i < 3; i++) {
            var cow = EntityType.f_20557_.m_20615_(level);
            cow.m_6034_(FLOOR.m_123341_() + 3.5 + i, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 5.5);
            cow.m_21557_(true);
            level.m_7967_(cow);
            cows.add(cow);
        }
        // The butcher passes once any one of the three cows is hurt.
        golem(GolemCoreType.BUTCHER, 0, 0);
        tickUntil(600, () -> cows.stream().anyMatch(cow -> cow.m_21223_() < cow.m_21233_()));
    }

    @Test
    void liquidGolemsPumpMarkedPoolsIntoTheHomeTank() {
        BlockPos crucible = FLOOR.m_7918_(0, 1, 0);
        level.m_7731_(crucible, TCArcane.CRUCIBLE.get().m_49966_(), 3);
        // The pool sits in the floor layer, with its marker on the top face. The test first waits
        // for that block to become empty, then reads the crucible's fluid handler from its south
        // side and waits for tank 0 to hold the expected fluid.
        BlockPos pool = FLOOR.m_7918_(5, 0, 5);
        level.m_7731_(pool, Blocks.f_49990_.m_49966_(), 3);
        GolemEntity golem = golem(GolemCoreType.LIQUID, 0, 0);
        var markers = java.util.List.of(new GolemMarker(pool, level.m_46472_().m_135782_(), Direction.UP, (byte) -1));
        golem.state().markers().replace(markers);
        tickUntil(1200, () -> level.m_46859_(pool));
        var tank = level.m_7702_(crucible).getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.FLUID_HANDLER, Direction.SOUTH).resolve().orElseThrow();
        tickUntil(1200, () -> tank.getFluidInTank(0).getFluid() == Fluids.f_76193_);
    }

    @Test
    void essentiaGolemsCarryFromTheHomeJarToMarkedJars() {
        // The source jar sits where chest(0, 0) would, so it is the golem's home inventory, and it
        // gets 10 aer. The marked jar at (6, 1, 4) must end with all 10, of the same aspect.
        BlockPos source = FLOOR.m_7918_(0, 1, 0), target = FLOOR.m_7918_(6, 1, 4);
        level.m_7731_(source, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        level.m_7731_(target, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        var aer = vellenix.aspect.TCAspects.catalog().require("aer");
        ((EssentiaJarBlockEntity) level.m_7702_(source)).addToContainer(aer, 10);
        var jar = (EssentiaJarBlockEntity) level.m_7702_(target);
        mark(golem(GolemCoreType.ESSENTIA, 0, 0), 6, 4, (byte) -1);
        tickUntil(1200, () -> jar.amount() == 10);
        assertEquals(aer, jar.aspect());
    }

    @Test
    void useGolemsPlaceTheirHomeStacksOnMarkedBlocks() {
        Container home = chest(0, 0);
        home.m_6836_(0, new ItemStack(Items.f_41905_, 2));
        // The first marker is on the floor block (5, 0, 5), so success means the block above it,
        // (5, 1, 5), now holds the placed block.
        BlockPos marked = FLOOR.m_7918_(5, 0, 5);
        GolemEntity golem = golem(GolemCoreType.USE, 0, 0);
        golem.state().markers().replace(java.util.List.of(new GolemMarker(marked, level.m_46472_().m_135782_(), Direction.UP, (byte) -1)));
        tickUntil(1200, () -> level.m_8055_(marked.m_7494_()).m_60713_(Blocks.f_50069_));
        // With toggle 0 the golem works on marked air, placing into it against the block beneath.
        BlockPos air = FLOOR.m_7918_(-5, 1, 5);
        golem.state().configuration().toggle(0, true);
        golem.state().markers().replace(java.util.List.of(new GolemMarker(air, level.m_46472_().m_135782_(), Direction.UP, (byte) -1)));
        tickUntil(1200, () -> level.m_8055_(air).m_60713_(Blocks.f_50069_));
    }
}
