/*
 * Drives golems and the traveling trunk through the same calls a player's clicks make: placing
 * from an item, using items on the entity, opening and closing menus, and using the bell on blocks
 * and entities. After these it ticks the server and checks the resulting state. Some tests also
 * save an entity to a tag and load it into a fresh one. clear runs before each test: it discards
 * entities other than the shared player, rebuilds the floor and resets the player's position. Most
 * tests start from placed, which puts a wood golem beside a chest. The server, level and player
 * are set once per class in boot.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import thaumcraft.api.golems.GolemAnchor;
import thaumcraft.api.golems.GolemLocations;

/** The golem itself and the traveling trunk, used as a player uses them, in the host's level. */
class GolemTest {
    /**
     * 1000 blocks from the floor used by the golem core tests. The 80-block entity sweep here and
     * the 40-block one there therefore cannot reach each other's area.
     */
    private static final BlockPos FLOOR = new BlockPos(-7000, 100, 0);
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void boot() {
        server = Main.boot();
        level = server.m_129783_();
        // The first player in the level is shared by every test. clear must not discard it, and
        // several tests change its hand, sneaking state and open menu.
        player = (ServerPlayer) level.m_6907_().get(0);
    }

    @BeforeEach
    void clear() {
        // Discards every entity within 80 blocks except the shared player. The player is then
        // moved north of the chest spot, and any menu left open from an earlier test is closed.
        level.m_45976_(Entity.class, new AABB(FLOOR).m_82400_(80)).forEach(entity -> {
            if (entity != player) entity.m_146870_();
        });
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++) for (int y = 0; y <= 3; y++)
            level.m_7731_(FLOOR.m_7918_(x, y, z), (y == 0 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(), 3);
        player.m_6034_(FLOOR.m_123341_() + 0.5, FLOOR.m_123342_() + 1, FLOOR.m_123343_() - 2.5);
        player.m_6915_();
    }

    private static Item item(String id) {
        // Looks up an item under the thaumcraft namespace by its path, for parts that have no
        // field on TCItems.
        return ForgeRegistries.ITEMS.getValue(net.minecraft.resources.ResourceLocation.parse("thaumcraft:" + id));
    }

    /**
     * Puts a fresh stack of the item in the main hand and uses it on the given face of clicked,
     * with the hit point at the block's centre. Callers assert on the returned result.
     */
    private static net.minecraft.world.InteractionResult use(Item item, BlockPos clicked, Direction face) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        var hit = new BlockHitResult(Vec3.m_82512_(clicked), face, clicked, false);
        return player.m_21205_().m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    private static GolemEntity placed() {
        // Places a chest at (0, 1, 0) and uses a wood golem placer on its south face. The new
        // golem is then taken as the first golem found within 4 blocks of the floor. The first
        // test shows it homes at (0, 1, 1), with the chest as its home inventory.
        BlockPos chest = FLOOR.m_7918_(0, 1, 0);
        level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        assertTrue(use(TCItems.golemPlacer(GolemMaterial.WOOD), chest, Direction.SOUTH).m_19077_());
        return level.m_45976_(GolemEntity.class, new AABB(FLOOR).m_82400_(4)).get(0);
    }

    @Test
    void placedGolemTakesPartsFromThePlayerAndKeepsThemThroughSaveAndLoad() {
        GolemEntity golem = placed();
        assertEquals(FLOOR.m_7918_(0, 1, 1), golem.home());
        assertEquals(FLOOR.m_7918_(0, 1, 0), golem.homeInventory());
        assertEquals(player.m_36316_().getName(), golem.ownerName());
        // Each part is used on the golem from the main hand and must be consumed. Afterwards the
        // core is EMPTY and the air upgrade and the H decoration are fitted; the load checks below
        // read these back.
        for (String part : new String[] {"golem_core_empty", "golem_upgrade_air", "golem_decoration_hat"}) {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item(part)));
            assertTrue(player.m_36157_(golem, InteractionHand.MAIN_HAND).m_19077_(), part);
            assertTrue(player.m_21205_().m_41619_(), part + " is used up");
        }
        // A second core does not fit.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item("golem_core_fill")));
        assertFalse(player.m_36157_(golem, InteractionHand.MAIN_HAND).m_19077_());
        assertEquals(GolemCoreType.EMPTY, golem.configuration().core());
        // With these parts fitted, max health is the wood material's base plus 5.
        assertEquals(GolemMaterial.WOOD.health + 5, golem.m_21233_());

        // Saves the golem to a fresh tag and loads it into a new golem that was never spawned. The
        // core, upgrade count, decoration, home and six filter slots must all come back.
        CompoundTag saved = golem.m_20240_(new CompoundTag());
        GolemEntity loaded = TCEntities.GOLEM.get().m_20615_(level);
        loaded.m_20258_(saved);
        assertEquals(GolemCoreType.EMPTY, loaded.configuration().core());
        assertEquals(1, loaded.configuration().upgrades(0));
        assertTrue(loaded.configuration().decorated('H'));
        assertEquals(golem.home(), loaded.home());
        assertEquals(6, loaded.filters().size());
    }

    @Test
    void treatsHealAndSpeedAGolemAndItsMenuPausesIt() {
        GolemEntity golem = placed();
        // Health 2 rising to 7 means one treat heals 5. One item of the 2-item stack is used, and
        // a 600-tick effect is applied.
        golem.m_21153_(2);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42572_, 2));
        assertTrue(player.m_36157_(golem, InteractionHand.MAIN_HAND).m_19077_());
        assertEquals(7, golem.m_21223_());
        assertEquals(1, player.m_21205_().m_41613_());
        assertEquals(600, golem.m_21124_(MobEffects.f_19596_).m_19557_());

        // An empty hand makes the same interaction open the golem's menu. Work is off while it is
        // open. Button 50 flips toggle 0, and closing the container turns work back on.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_36157_(golem, InteractionHand.MAIN_HAND);
        var menu = assertInstanceOf(GolemMenu.class, player.f_36096_);
        assertFalse(golem.workEnabled());
        assertTrue(menu.m_6366_(player, 50));
        assertTrue(golem.configuration().toggle(0));
        player.m_6915_();
        assertTrue(golem.workEnabled());
    }

    @Test
    void theBellMarksFacesCyclesTheirColourAndPacksTheGolem() {
        GolemEntity golem = placed();
        // Using the bell on the golem selects it, and selected finds that golem again in the
        // level. The later bell uses on the top face of (4, 0, 4) act for it.
        ItemStack bell = new ItemStack(TCItems.GOLEM_BELL.get());
        player.m_21008_(InteractionHand.MAIN_HAND, bell);
        player.m_36157_(golem, InteractionHand.MAIN_HAND);
        assertEquals(golem, GolemBellItem.selected(bell, level));
        BlockPos target = FLOOR.m_7918_(4, 0, 4);
        var hit = new BlockHitResult(Vec3.m_82512_(target), Direction.UP, target, false);
        var dimension = level.m_46472_().m_135782_();
        // The first use adds an UP marker with colour -1, and the second changes its colour to 0
        // while the bell's tag still lists one marker. Using it while sneaking removes the marker.
        bell.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        assertEquals(java.util.List.of(Direction.UP), golem.markers().faces(target, dimension, (byte) -1));
        bell.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        assertEquals(0, golem.markers().inDimension(dimension).get(0).color());
        assertEquals(1, bell.m_41783_().m_128437_("markers", 10).size());
        player.m_20260_(true);
        bell.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        assertTrue(golem.markers().inDimension(dimension).isEmpty());

        // The player is still sneaking during this interaction, so the bell packs the golem. The
        // entity is removed and exactly one wood golem placer ends up in the inventory.
        player.m_36157_(golem, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        assertTrue(golem.m_213877_());
        assertTrue(player.m_150109_().m_18947_(TCItems.golemPlacer(GolemMaterial.WOOD)) == 1);
    }

    @Test
    void fettersHoldAGolemAndAStrayGolemIsTakenHome() {
        GolemEntity golem = placed();
        // The fetter is placed from its item against a redstone block's face, into the floor under the golem.
        BlockPos under = golem.m_20183_().m_7495_();
        // The floor under the golem becomes air. Using the fetter on the west face of the block to
        // its east then places the fetter into that gap.
        level.m_7731_(under, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(under.m_122029_(), Blocks.f_50330_.m_49966_(), 3);
        assertTrue(use(TCItems.GOLEM_FETTER.get(), under.m_122029_(), Direction.WEST).m_19077_());
        assertTrue(level.m_8055_(under).m_61143_(GolemFetterBlock.POWERED));
        // One tick lets the fetter act. The golem stops working and its navigation speed drops to
        // 0.
        server.tick();
        assertFalse(golem.workEnabled());
        assertEquals(0, golem.navigationSpeed());
        // Restores the floor and moves the golem 60 blocks east, off the fetter and far from home.
        // One tick later it is working again and stands near the centre of its home tile.
        level.m_7731_(golem.m_20183_().m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        golem.m_6034_(golem.m_20185_() + 60, golem.m_20186_(), golem.m_20189_());
        server.tick();
        assertTrue(golem.workEnabled());
        assertTrue(golem.m_20275_(golem.home().m_123341_() + .5, golem.home().m_123342_(), golem.home().m_123343_() + .5) < 4);
    }

    @Test
    void golemsPlanThroughDoorsButNeverThroughHazards() {
        GolemEntity golem = placed();
        var navigation = assertInstanceOf(GolemDoorNavigation.class, golem.m_21573_());
        // A two-high wall along z = 4 from x = -6 to 6, with a door filling both blocks at x = 0.
        // With the door in place, the plan to (0, 1, 7) must pass through it. With lava in the
        // doorway, the path must avoid it and be more than 8 nodes longer, going around a wall
        // end.
        for (int x = -6; x <= 6; x++) for (int y = 1; y <= 2; y++) level.m_7731_(FLOOR.m_7918_(x, y, 4), Blocks.f_50069_.m_49966_(), 3);
        var door = new net.minecraft.world.level.block.DoorBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
        BlockPos doorway = FLOOR.m_7918_(0, 1, 4);
        level.m_7731_(doorway, door.m_49966_(), 3);
        level.m_7731_(doorway.m_7494_(), door.m_49966_(), 3);
        var through = navigation.planFrom(golem.home(), FLOOR.m_7918_(0, 1, 7), 0);
        assertTrue(through.m_77403_());
        assertTrue(nodes(through).contains(doorway), "straight through the shut door");
        level.m_7731_(doorway, Blocks.f_49991_.m_49966_(), 3);
        var around = navigation.planFrom(golem.home(), FLOOR.m_7918_(0, 1, 7), 0);
        assertTrue(around.m_77403_());
        assertFalse(nodes(around).contains(doorway), "never through the lava");
        assertTrue(around.m_77398_() > through.m_77398_() + 8, "around the wall's end");
    }

    private static java.util.List<BlockPos> nodes(net.minecraft.world.level.pathfinder.Path path) {
        // Lists each node's block position in path order, from index 0 to the path's node count.
        return java.util.stream.IntStream.range(0, path.m_77398_()).mapToObj(i -> path.m_77375_(i).m_77288_()).toList();
    }

    @Test
    void mobileBindingsMoveCargoBetweenAnchoredPlaces() {
        GolemEntity golem = placed();
        var from = new net.minecraft.world.SimpleContainer(9);
        var to = new net.minecraft.world.SimpleContainer(9);
        from.m_6836_(0, new ItemStack(Items.f_42398_, 4));
        // Two anchors with random ids. The resolver maps home to a target at the golem backed by
        // from, away to a target one block east backed by to, and any other anchor to null.
        var home = new GolemAnchor(java.util.UUID.randomUUID());
        var away = new GolemAnchor(java.util.UUID.randomUUID());
        GolemLocations.register((world, anchor) -> anchor.equals(home)
                ? new GolemLocations.Target(golem.m_20182_(), Direction.UP, new net.minecraftforge.items.wrapper.InvWrapper(from), null, null)
                : anchor.equals(away) ? new GolemLocations.Target(golem.m_20182_().m_82520_(1, 0, 0), Direction.UP,
                        new net.minecraftforge.items.wrapper.InvWrapper(to), null, null) : null);
        // The home anchor and a single marker bound to away replace the chest home before the
        // refresh. Up to 60 ticks must move all 4 items into to, with mobileBindings reporting
        // true.
        golem.configuration().installCore(GolemCoreType.EMPTY);
        golem.state().homeAnchor(home);
        golem.state().markers().replace(java.util.List.of(new GolemMarker(FLOOR, level.m_46472_().m_135782_(), Direction.UP, (byte) -1, away)));
        golem.refreshConfiguration();
        for (int i = 0; i < 60 && to.m_18947_(Items.f_42398_) < 4; i++) server.tick();
        assertTrue(golem.mobileBindings());
        assertEquals(4, to.m_18947_(Items.f_42398_));
    }

    @Test
    void aPlacedTravelingTrunkFollowsItsOwnerAndPullsInItems() {
        // Places the trunk on top of (0, 0, 8), which uses up the item. Upgrade 5 is then set
        // directly, and after 100 ticks the trunk must be closer to the player than when it
        // started.
        assertTrue(use(TCItems.TRAVELING_TRUNK.get(), FLOOR.m_7918_(0, 0, 8), Direction.UP).m_19077_());
        assertTrue(player.m_21205_().m_41619_(), "the item is used up");
        var trunk = level.m_45976_(TravelingTrunkEntity.class, new AABB(FLOOR).m_82400_(12)).get(0);
        trunk.upgrade(5);
        double start = trunk.m_20280_(player);
        for (int i = 0; i < 100; i++) server.tick();
        assertTrue(trunk.m_20280_(player) < start, "it walked to its owner");
        // An item spawned at the trunk's own position must be picked up within 5 ticks, putting
        // all 3 in the trunk's inventory. The count and upgrade 5 must then survive a save and
        // load.
        var item = new ItemEntity(level, trunk.m_20185_(), trunk.m_20186_(), trunk.m_20189_(), new ItemStack(Items.f_42398_, 3));
        level.m_7967_(item);
        for (int i = 0; i < 5 && !item.m_213877_(); i++) server.tick();
        assertEquals(3, trunk.inventory.m_18947_(Items.f_42398_));
        CompoundTag saved = trunk.m_20240_(new CompoundTag());
        var loaded = TCEntities.TRAVELING_TRUNK.get().m_20615_(level);
        loaded.m_20258_(saved);
        assertEquals(3, loaded.inventory.m_18947_(Items.f_42398_));
        assertEquals(5, loaded.upgrade());
        // An empty hand opens the trunk's menu and marks the trunk open. Closing the container
        // clears that, and the owner is still set.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_36157_(trunk, InteractionHand.MAIN_HAND);
        assertInstanceOf(TravelingTrunkMenu.class, player.f_36096_);
        assertTrue(trunk.open());
        player.m_6915_();
        assertFalse(trunk.open());
        assertNotNull(trunk.owner());
    }

    @Test
    void theBellPacksATrunkWithItsUpgradeAndContentsAndItComesBackAsItWas() {
        use(TCItems.TRAVELING_TRUNK.get(), FLOOR.m_7918_(0, 0, 8), Direction.UP);
        var trunk = level.m_45976_(TravelingTrunkEntity.class, new AABB(FLOOR).m_82400_(12)).get(0);
        // Uses the air upgrade item on the trunk and puts 3 items in slot 4. Using the bell on it
        // then removes the trunk and leaves a trunk item in the player's inventory.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item("golem_upgrade_air")));
        player.m_36157_(trunk, InteractionHand.MAIN_HAND);
        trunk.inventory.m_6836_(4, new ItemStack(Items.f_42398_, 3));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TCItems.GOLEM_BELL.get()));
        assertTrue(player.m_36157_(trunk, InteractionHand.MAIN_HAND).m_19077_());
        assertTrue(trunk.m_213877_());
        ItemStack packed = ItemStack.f_41583_;
        // Takes the first trunk stack found out of its slot, so the packed stack is the one held
        // for placement.
        for (int slot = 0; slot < player.m_150109_().m_6643_() && packed.m_41619_(); slot++)
            if (player.m_150109_().m_8020_(slot).m_150930_(TCItems.TRAVELING_TRUNK.get())) packed = player.m_150109_().m_8016_(slot);
        player.m_21008_(InteractionHand.MAIN_HAND, packed);
        // Places the packed stack on top of (0, 0, 6) through the player's item-use path. Only
        // live trunks are counted, because the packed one was removed but can still match the box
        // query.
        player.f_8941_.m_7179_(player, level, packed, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(FLOOR.m_7918_(0, 0, 6)), Direction.UP, FLOOR.m_7918_(0, 0, 6), false));
        var placed = level.m_45976_(TravelingTrunkEntity.class, new AABB(FLOOR).m_82400_(12)).stream().filter(Entity::m_6084_).toList();
        assertEquals(1, placed.size());
        // The placed trunk reports upgrade 0, while slot 4 still holds its 3 items.
        assertEquals(0, placed.get(0).upgrade());
        assertEquals(3, placed.get(0).inventory.m_8020_(4).m_41613_());
    }
}
