/*
 * Boots one server for the whole class and runs alchemy devices in one shared level, each test at
 * its own far-off coordinates. Tests build their blocks, drive them with wand clicks, dropped or
 * thrown items and server ticks, then read block entity state. The researched helper makes a fake
 * player who knows one research and holds a silverwood and gold wand, and wand replays a click on
 * a block's top face. Most tests end with clear, which overwrites a box of positions with one
 * plain state, while owed and goo read the flux spill's saved data and blocks.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vellenix.aspect.TCAspects;
import vellenix.research.KnowledgeSavedData;

/** The alchemy devices that no game test covers, run through the host as a player uses them. */
class AlchemyDevicesTest {
    /**
     * Static, so the server boots once and every test shares this level; that is why the tests use
     * separate x coordinates from 6000 to 6500.
     */
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = Main.boot();
        level = server.m_129783_();
    }

    private static Player researched(String research, BlockPos at) {
        // A random UUID per call gives each fake player its own knowledge record; the research
        // name doubles as the profile name.
        Player player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), research));
        player.m_146884_(Vec3.m_82512_(at));
        // Records the research for this player, so the wand forming steps run for someone who
        // knows it.
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch(research));
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        return player;
    }

    /**
     * Calls onItemUseFirst directly with a hit on the top face at the block's centre and returns
     * the result's m_19077_ flag, which the tests read as whether the wand formed something.
     */
    private static boolean wand(Player player, BlockPos clicked) {
        ItemStack wand = player.m_21120_(InteractionHand.MAIN_HAND);
        var context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(clicked), Direction.UP, clicked, false));
        return ((CastingWandItem) wand.m_41720_()).onItemUseFirst(wand, context).m_19077_();
    }

    @Test
    void advancedFurnaceFormsTurnsDroppedItemsIntoAspectsAndComesApart() {
        BlockPos origin = new BlockPos(6000, 64, 6000), core = origin.m_7918_(1, 0, 1);
        // Walks the 3 by 2 by 3 box; a negative part leaves that cell in the plain state, and any
        // other part gets that part's material.
        for (int x = 0; x < 3; x++) for (int y = 0; y < 2; y++) for (int z = 0; z < 3; z++) {
            int part = AdvancedAlchemyStructure.part(x, y, z);
            level.m_7731_(origin.m_7918_(x, y, z), part < 0 ? Blocks.f_50016_.m_49966_() : AdvancedAlchemyStructure.material(part).m_49966_(), 3);
        }
        Player player = researched("ADVALCHEMYFURNACE", core);
        // Clicking the corner block at origin, not the core, is what forms the structure.
        assertTrue(wand(player, origin));
        var basin = assertInstanceOf(AdvancedAlchemyBlockEntity.class, level.m_7702_(core));
        assertTrue(basin.core());
        // Jars nearby feed the heat, entropy and water reserves.
        int offset = 4;
        for (String aspect : new String[] {"ignis", "perditio", "aqua"}) {
            BlockPos at = core.m_122030_(offset++);
            level.m_7731_(at, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
            ((EssentiaJarBlockEntity) level.m_7702_(at)).addToContainer(TCAspects.catalog().require(aspect), 60);
        }
        for (int i = 0; i < 5; i++) server.tick();
        assertTrue(basin.process().heat() > 0 && basin.process().entropy() > 0 && basin.process().water() > 0);

        // A stack of two is dropped at the core's centre; after one tick exactly one must remain
        // on the ground.
        ItemEntity item = new ItemEntity(level, core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5, new ItemStack(Items.f_42329_, 2));
        level.m_7967_(item);
        server.tick();
        assertEquals(1, item.m_32055_().m_41613_(), "one item of the stack goes in");
        int amount = basin.process().amount();
        assertTrue(amount > 0);
        // Taking one unit through the outlet's north face must lower the basin's amount by exactly
        // one, so the outlet draws from the basin's store.
        var outlet = assertInstanceOf(AdvancedAlchemyBlockEntity.class, level.m_7702_(core.m_121945_(Direction.NORTH)));
        var aspect = outlet.essentiaType(Direction.NORTH);
        assertEquals(1, outlet.takeEssentia(aspect, 1, Direction.NORTH));
        assertEquals(amount - 1, basin.process().amount());

        // Breaking the outlet must take the whole structure apart, returning the core, the corner
        // and the south neighbour to the three blocks checked below.
        level.m_46961_(core.m_121945_(Direction.NORTH), false);
        server.tick();
        assertTrue(level.m_8055_(core).m_60713_(TCArcane.ALCHEMY_FURNACE.get()));
        assertTrue(level.m_8055_(origin).m_60713_(TCArcane.ADVANCED_ALCHEMICAL_CONSTRUCT.get()));
        assertTrue(level.m_8055_(core.m_121945_(Direction.SOUTH)).m_60713_(TCArcane.ALCHEMICAL_CONSTRUCT.get()));
        clear(origin, core.m_122030_(offset));
    }

    @Test
    void alchemyFurnaceBurnsFuelAndFeedsTheAlembicAbove() {
        // Slot 0 holds the item to smelt and slot 1 the alumentum fuel.
        BlockPos pos = new BlockPos(6400, 64, 6000);
        level.m_7731_(pos, TCArcane.ALCHEMY_FURNACE.get().m_49966_(), 3);
        level.m_7731_(pos.m_7494_(), TCArcane.ALEMBIC.get().m_49966_(), 3);
        var furnace = (AlchemyFurnaceBlockEntity) level.m_7702_(pos);
        furnace.m_6836_(0, new ItemStack(Items.f_42329_, 1));
        furnace.m_6836_(1, new ItemStack(TCItems.ALUMENTUM.get(), 1));
        // Two hundred ticks is the fixed budget for both the smelt and the hand-off to the alembic
        // above.
        for (int i = 0; i < 200; i++) server.tick();
        assertTrue(furnace.m_8020_(0).m_41619_(), "the input is smelted");
        var alembic = (AlembicBlockEntity) level.m_7702_(pos.m_7494_());
        assertTrue(alembic.amount() > 0, "the alembic takes what the furnace smelted");
        clear(pos, pos.m_7494_());
    }

    @Test
    void thaumatoriumFormsOnACrucibleAndSharesItsHeat() {
        // The column is built from the bottom: a vanilla block under the crucible, the crucible,
        // then one construct above it.
        BlockPos crucible = new BlockPos(6100, 64, 6000);
        level.m_7731_(crucible.m_7495_(), Blocks.f_49991_.m_49966_(), 3);
        level.m_7731_(crucible, TCArcane.CRUCIBLE.get().m_49966_(), 3);
        level.m_7731_(crucible.m_7494_(), TCArcane.ALCHEMICAL_CONSTRUCT.get().m_49966_(), 3);
        Player player = researched("THAUMATORIUM", crucible);
        // With one construct the click must fail; a second construct two above lets it succeed,
        // and the vessel then forms in the block just above the crucible.
        assertFalse(wand(player, crucible.m_7494_()), "one construct is not enough");
        level.m_7731_(crucible.m_6630_(2), TCArcane.ALCHEMICAL_CONSTRUCT.get().m_49966_(), 3);
        assertTrue(wand(player, crucible.m_6630_(2)));
        var vessel = assertInstanceOf(ThaumatoriumBlockEntity.class, level.m_7702_(crucible.m_7494_()));
        assertTrue(vessel.heated());
        clear(crucible.m_7495_(), crucible.m_6630_(2));
    }

    @Test
    void theOperatorCommandChecksTheTubesAndServos() {
        // The command's output is captured in memory; the test passes when it contains "checks
        // PASS" and reports the whole output otherwise.
        var out = new java.io.ByteArrayOutputStream();
        Main.execute("tc_inputs_verify", new java.io.PrintStream(out, true));
        assertTrue(out.toString().contains("checks PASS"), out.toString());
    }

    @Test
    void thrownAlumentumBurstsWhereItLands() {
        BlockPos floor = new BlockPos(6200, 64, 6000);
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        Player player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "Thrower"));
        // The thrower is centred over the floor block, two blocks above it.
        player.m_146884_(new Vec3(6200.5, 66, 6000.5));
        player.m_146926_(90);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.ALUMENTUM.get(), 2));
        // Throwing uses one of the two held and must leave exactly one entity within four blocks
        // of the floor.
        TCItems.ALUMENTUM.get().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        AABB around = new AABB(floor).m_82400_(4);
        assertEquals(1, level.m_45976_(AlumentumEntity.class, around).size());
        // Within 40 ticks the entity must be gone and the floor block broken.
        for (int i = 0; i < 40; i++) server.tick();
        assertTrue(level.m_45976_(AlumentumEntity.class, around).isEmpty(), "it bursts on the floor");
        assertTrue(level.m_8055_(floor).m_60795_(), "the blast breaks the floor");
    }

    @Test
    void owedFluxIsSpilledOnLaterTicks() {
        BlockPos crucible = new BlockPos(6300, 64, 6000);
        // Empties 1000 into a spill at the crucible position; the test expects goo nearby at once
        // and exactly 244 attempts left owed.
        FluxSpills.empty(level, crucible, 1_000);
        assertTrue(goo(crucible) > 0, "the first 256 attempts put goo around the spill");
        assertEquals(244, owed());
        server.tick();
        assertEquals(0, owed(), "the owed attempts run on the next tick");
        // The cleared box is the same box that goo counts in.
        clear(crucible.m_7918_(-2, -1, -2), crucible.m_7918_(2, 1, 2));
    }

    @Test
    void gunpowderThrownIntoACrucibleTheWandFormedOverFireIsDuplicatedOnceTheAspectsAreIn() {
        BlockPos pos = new BlockPos(6500, 64, 6000);
        level.m_7731_(pos.m_7495_(), Blocks.f_50083_.m_49966_(), 3);
        level.m_7731_(pos, Blocks.f_50256_.m_49966_(), 3);
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        // The shared server player's position is saved and restored at the end, because this test
        // moves it.
        Vec3 home = player.m_20182_();
        KnowledgeSavedData.get(server).update(player.m_20148_(), player.m_217043_()::m_188503_, k -> k.rememberResearch("ALCHEMICALDUPLICATION"));
        // The player stands beside the cauldron looking down at it, forms the crucible with the wand and fills it.
        player.m_7678_(pos.m_123341_() + 1.5, pos.m_123342_(), pos.m_123343_() + 0.5, 90, 45);
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        // These clicks go through the player's own f_8941_ use call rather than the wand helper,
        // with each stack put in the main hand first.
        for (ItemStack held : new ItemStack[] {wand, new ItemStack(Items.f_42447_)}) {
            player.m_21008_(InteractionHand.MAIN_HAND, held);
            player.f_8941_.m_7179_(player, level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        }
        var crucible = assertInstanceOf(CrucibleBlockEntity.class, level.m_7702_(pos));
        // Waits until the contents boil, giving up after 200 ticks; if they never boil, the later
        // assertions fail.
        for (int i = 0; i < 200 && !crucible.contents().boiling(); i++) server.tick();
        // Each gunpowder gives two ignis and two perditio; the third, thrown with them, is the catalyst of four of each.
        var gunpowder = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "gunpowder"));
        // All three gunpowder are dropped at once; after 20 ticks the crucible must hold no
        // aspects and the player must hold two.
        player.m_36176_(new ItemStack(gunpowder, 3), true);
        for (int i = 0; i < 20; i++) server.tick();
        assertEquals(0, crucible.contents().aspects().total());
        assertEquals(2, player.m_150109_().m_18947_(gunpowder), "the two made pop out of the crucible to the player beside it");
        player.m_150109_().m_6211_();
        // Restores the saved position with both facing angles set to zero.
        player.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, 0, 0);
        clear(pos.m_7495_(), pos);
    }

    /**
     * Fetches FluxSpills' saved data by its NAME, writes it into a fresh tag, and sums the
     * Attempts of every entry in its Pending list; 10 is the NBT compound tag id.
     */
    private static long owed() {
        var saved = level.m_8895_().m_164861_(FluxSpills::load, FluxSpills::new, FluxSpills.NAME).m_7176_(new net.minecraft.nbt.CompoundTag());
        long total = 0;
        for (var entry : saved.m_128437_("Pending", 10)) total += ((net.minecraft.nbt.CompoundTag) entry).m_128454_("Attempts");
        return total;
    }

    /** Leaves nothing behind that ticks in the shared level. */
    private static void clear(BlockPos from, BlockPos to) {
        // Every position the iterator yields between the two corners is copied and set to the same
        // plain state with flag 3.
        for (BlockPos pos : BlockPos.m_121940_(from, to)) level.m_7731_(pos.m_7949_(), Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * Counts flux goo between the corners (-2, -1, -2) and (2, 1, 2) around the centre.
     */
    private static int goo(BlockPos centre) {
        int count = 0;
        for (BlockPos pos : BlockPos.m_121940_(centre.m_7918_(-2, -1, -2), centre.m_7918_(2, 1, 2))) {
            if (level.m_8055_(pos).m_60713_(TCArcane.FLUX_GOO.get())) count++;
        }
        return count;
    }
}
