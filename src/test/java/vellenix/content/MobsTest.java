/*
 * Checks mob, block and item behaviour in the booted server's level on a 17-by-17 stone floor laid
 * once around FLOOR. Each test places what it needs with spawn() or m_7731_, moves the player with
 * standPlayer() and drives the whole server with tick(), then asserts on health, effects, blocks
 * or inventories. After each test restorePlayer() returns the player to where the latest
 * standPlayer call found it, refills health, waits out flux taint and removes every other entity
 * near the floor. The static level and player are shared by all tests, so anything a test leaves
 * behind outside that cleanup is seen by the next one.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mobs' jobs that no game test covers, run in the host's level on a stone floor far from the game tests. */
class MobsTest {
    /**
     * spawn and standPlayer put things at y 101, one above this floor, and add 0.5 on x and z to
     * stand on block centres.
     */
    private static final BlockPos FLOOR = new BlockPos(-4000, 100, 0);
    /**
     * Set once by boot and shared by every test in the class.
     */
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    /**
     * Null until the first standPlayer call; after that it keeps the position from before the
     * latest call, even through tests that never call standPlayer.
     */
    private static Vec3 playerHome;

    /**
     * Lays stone at every x and z from -8 to 8 around FLOOR, 289 blocks, and takes the level's
     * first player as the one every test moves.
     */
    @BeforeAll
    static void boot() {
        server = Main.boot();
        level = server.m_129783_();
        player = (ServerPlayer) level.m_6907_().get(0);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(FLOOR.m_7918_(x, 0, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    /**
     * Order matters: the player is moved back and healed before the ticks, and entities are
     * removed last so nothing spawned during the taint wait survives.
     */
    @AfterEach
    void restorePlayer() {
        if (playerHome != null) {
            player.m_6034_(playerHome.f_82479_, playerHome.f_82480_, playerHome.f_82481_);
        }
        player.m_21153_(player.m_21233_());
        // At most 200 ticks; if the effect outlasts them, the next test starts with the player
        // still tainted.
        for (int i = 0; i < 200 && player.m_21023_(TCEffects.FLUX_TAINT.get()); i++) tick(1);
        // Removes all entities within 64 blocks of FLOOR except the player, which covers spawned
        // mobs, their children and dropped items, since the floor reaches only 8 blocks out.
        level.m_45976_(Entity.class, new net.minecraft.world.phys.AABB(FLOOR).m_82400_(64))
                .forEach(entity -> { if (entity != player) entity.m_146870_(); });
    }

    /**
     * Creates the entity, places it dx and dz from FLOOR's block centre at y 101 with yaw and
     * pitch 0, and adds it to the level; spawn(type, 0, 6) puts it at x -3999.5, z 6.5.
     */
    private static <T extends Entity> T spawn(net.minecraft.world.entity.EntityType<T> type, double dx, double dz) {
        T entity = type.m_20615_(level);
        entity.m_7678_(FLOOR.m_123341_() + 0.5 + dx, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5 + dz, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    /**
     * Saves the current position before moving, so a second call in one test would replace the
     * home saved by the first.
     */
    private static void standPlayer(double dx, double dz) {
        playerHome = player.m_20182_();
        player.m_6034_(FLOOR.m_123341_() + 0.5 + dx, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5 + dz);
    }

    /**
     * Ticks the whole server, not only this level, so other levels advance as well.
     */
    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    @Test
    void giantBrainyZombieGrowsWithAngerAndHuntsThePlayer() {
        GiantBrainyZombieEntity giant = spawn(TCEntities.GIANT_BRAINY_ZOMBIE.get(), 0, 0);
        for (int i = 0; i < 5; i++) {
            giant.f_19802_ = 0; // each hit past the hurt cooldown
            giant.m_6469_(level.m_269111_().m_269425_(), 1.0F);
        }
        // These three values hold only after exactly five one-point hits, so a hit lost to the
        // cooldown or a sixth hit changes all of them.
        assertEquals(1.5F, giant.anger(), 1.0E-4F);
        assertEquals(0.9F, giant.m_20205_(), 1.0E-4F);
        assertEquals(55.0F, giant.m_21223_(), 1.0E-4F);
        standPlayer(6, 0);
        // Ends at the first tick the player loses health, or after 200 ticks; the giant starts six
        // blocks away along x.
        for (int i = 0; i < 200 && player.m_21223_() == player.m_21233_(); i++) tick(1);
        assertTrue(player.m_21223_() < player.m_21233_(), "the giant walked to the player and struck");
        // Checked right after the strike, so anger must have dropped below 1.5 within those same
        // ticks.
        assertTrue(giant.anger() < 1.5F, "anger cools off");
    }

    @Test
    void aBoneBowShotLevelHitsAZombieInTheChest() {
        var zombie = spawn(net.minecraft.world.entity.EntityType.f_20501_, 0, 6);
        standPlayer(0, 0);
        // Yaw and pitch 0 face positive z, toward the zombie six blocks away.
        player.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0, 0);
        ItemStack bow = new ItemStack(TCItems.BONE_BOW.get());
        player.m_21008_(InteractionHand.MAIN_HAND, bow);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42412_));
        bow.m_41682_(level, player, InteractionHand.MAIN_HAND);
        // The bone bow lets go by itself once drawn; the arrow crosses the six blocks in a few ticks.
        tick(25);
        // 20 is the full health this assert compares against; any damage at all passes.
        assertTrue(zombie.m_21223_() < 20.0F, "zombie health " + zombie.m_21223_());
        // Clears the whole inventory, the bow and ammunition included.
        player.m_150109_().m_6211_();
    }

    @Test
    void thrownTaintBottleTaintsTheLandAndWhatStandsNear() {
        standPlayer(0, 0);
        // Two blocks up and pitch 90, looking straight down, so the bottle falls back onto the
        // floor under the player.
        player.m_6034_(player.m_20185_(), player.m_20186_() + 2, player.m_20189_());
        player.m_146926_(90.0F);
        net.minecraft.world.entity.animal.Cow cow = new net.minecraft.world.entity.animal.Cow(net.minecraft.world.entity.EntityType.f_20557_, level);
        // The cow stands two blocks along x from the spot the bottle falls on.
        cow.m_6034_(FLOOR.m_123341_() + 2.5, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5);
        level.m_7967_(cow);
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(TCItems.TAINT_BOTTLE.get(), 2));
        player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41682_(level, player, net.minecraft.world.InteractionHand.MAIN_HAND);
        // A stack of two makes one throw per use visible as exactly one left.
        assertEquals(1, player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41613_(), "one bottle thrown");
        tick(40);
        assertTrue(level.m_45976_(TaintBottleEntity.class, new net.minecraft.world.phys.AABB(FLOOR).m_82400_(16)).isEmpty(), "the bottle broke");
        assertTrue(cow.m_21023_(TCEffects.FLUX_TAINT.get()), "the cow beside it got flux taint");
        boolean tainted = false;
        // Scans the 9-by-9 square of cells one above the floor; one tainted cell anywhere in it is
        // enough.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) tainted |= TCBiomes.isTainted(level, FLOOR.m_7918_(x, 1, z));
        assertTrue(tainted, "some land around turned tainted");
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.f_41583_);
    }

    @Test
    void taintedCreeperSwellsAtThePlayerAndBurstsIntoTaint() {
        standPlayer(2, 0);
        TaintedCreeperEntity creeper = spawn(TCEntities.TAINTED_CREEPER.get(), 0, 0);
        // A fixed 100 ticks with no early stop, for the creeper two blocks away to swell and
        // burst.
        tick(100);
        assertTrue(creeper.m_213877_(), "the creeper burst");
        assertTrue(player.m_21023_(TCEffects.FLUX_TAINT.get()) && player.m_21223_() < player.m_21233_(), "the player was hurt and tainted");
    }

    @Test
    void thaumicSlimeSplitsIntoAsManySmallSlimesAsTheRootOfItsSize() {
        ThaumicSlimeEntity slime = spawn(TCEntities.THAUMIC_SLIME.get(), 0, 0);
        // At size 9 the maximum health must be 9, one point per size step.
        slime.setSlimeSize(9);
        assertEquals(9.0F, slime.m_21233_(), 1.0E-4F);
        // 100 damage is far beyond 9 health, so the single hit kills it.
        slime.m_6469_(level.m_269111_().m_269425_(), 100.0F);
        tick(25);
        var slimes = level.m_45976_(ThaumicSlimeEntity.class, new net.minecraft.world.phys.AABB(FLOOR).m_82400_(16));
        // The square root of 9 gives 3 children, each of size 1; the parent must be gone from the
        // box, since no match may be it.
        assertEquals(3, slimes.size());
        assertTrue(slimes.stream().allMatch(child -> child.slimeSize() == 1 && child != slime));
    }

    @Test
    void taintHiveLetsASwarmLooseThatStingsThePlayer() {
        standPlayer(4, 0);
        TaintHiveEntity hive = spawn(TCEntities.TAINT_HIVE.get(), 0, 0);
        // Round-trips the hive through NBT to set SpawnCounter to 1, so the very next tick is the
        // one that releases a swarm.
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        hive.m_20240_(tag);
        tag.m_128405_("SpawnCounter", 1);
        hive.m_20258_(tag);
        tick(1);
        // After releasing, the counter is back at 500, and exactly one swarm exists.
        assertEquals(500, hive.spawnCounter());
        assertEquals(1, level.m_45976_(TaintSwarmEntity.class, new net.minecraft.world.phys.AABB(FLOOR).m_82400_(16)).size());
        // Up to 100 ticks for the swarm to cover the four blocks to the player.
        for (int i = 0; i < 100 && !player.m_21023_(TCEffects.FLUX_TAINT.get()); i++) tick(1);
        assertTrue(player.m_21023_(TCEffects.FLUX_TAINT.get()), "the swarm reached the player");
    }

    @Test
    void taintCrustSpreadsTaintIntoTaintedLandAround() {
        // Offset 5 keeps the 5-by-5 patch, x and z 3 to 7, inside the floor's 8-block edge.
        BlockPos crust = FLOOR.m_7918_(5, 1, 5);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            WorldBiomeChanges.changeColumn(level, crust.m_7918_(x, 0, z), TCBiomes.TAINTED_LAND);
            // Replaces the stone under each column with Blocks.f_50493_, so the crust sits on that
            // block inside tainted land.
            level.m_7731_(crust.m_7918_(x, -1, z), Blocks.f_50493_.m_49966_(), 3);
        }
        level.m_7731_(crust, TCArcane.TAINT_CRUST.get().m_49966_(), 3);
        // Seed 1 makes the 300 random ticks spread the same way on every run.
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216335_(1);
        for (int i = 0; i < 300; i++) {
            var state = level.m_8055_(crust);
            // Ticks only while the cell still holds a TaintSolidBlock; once it turns into
            // something else, the remaining rounds do nothing.
            if (state.m_60734_() instanceof TaintSolidBlock) state.m_60734_().m_213898_(state, level, crust, random);
        }
        int taint = 0;
        // Counts fibre and solid taint in a 3-by-4-by-3 box of 36 cells, from two below to one
        // above the crust; the crust counts itself, so more than one means spread.
        for (BlockPos pos : BlockPos.m_121940_(crust.m_7918_(-1, -2, -1), crust.m_7918_(1, 1, 1))) {
            net.minecraft.world.level.block.Block block = level.m_8055_(pos).m_60734_();
            if (block instanceof TaintFibreBlock || block instanceof TaintSolidBlock) taint++;
        }
        assertTrue(taint > 1, "taint spread from the crust");
    }

    @Test
    void taintedResourceInTheInventoryPoisonsItsHolder() {
        player.m_150109_().m_36054_(new net.minecraft.world.item.ItemStack(TCItems.TAINTED_RESOURCE.get(), 64));
        // Stops as soon as the effect lands, with 3000 ticks as the upper bound.
        for (int i = 0; i < 3000 && !player.m_21023_(TCEffects.FLUX_TAINT.get()); i++) tick(1);
        assertTrue(player.m_21023_(TCEffects.FLUX_TAINT.get()));
        player.m_150109_().m_6211_();
    }

    @Test
    void eldritchGuardianStrikesThePlayerFromAfar() {
        standPlayer(7, 0);
        EldritchGuardianEntity guardian = spawn(TCEntities.ELDRITCH_GUARDIAN.get(), -6, 0);
        // The guardian starts at offset -5.5 and the player at 7.5; the loop ends at the first
        // damage or f_19615_, or after 300 ticks.
        for (int i = 0; i < 300 && player.m_21223_() == player.m_21233_() && !player.m_21023_(net.minecraft.world.effect.MobEffects.f_19615_); i++) tick(1);
        assertTrue(player.m_21023_(net.minecraft.world.effect.MobEffects.f_19613_) || player.m_21023_(net.minecraft.world.effect.MobEffects.f_19615_),
                "an orb weakened the player or the screech withered it");
        // Staying below FLOOR x + 2 keeps the guardian more than 5.5 blocks along x from the
        // player.
        assertTrue(guardian.m_20185_() < FLOOR.m_123341_() + 2, "it kept its distance");
    }

    @Test
    void cultistPortalCallsCultistsWhileAPlayerIsNear() {
        standPlayer(6, 0);
        CultistPortalEntity portal = spawn(TCEntities.CULTIST_PORTAL.get(), 0, 0);
        // A fixed 300 ticks with the player six blocks away.
        tick(300);
        var cultists = level.m_45976_(CultistEntity.class, new net.minecraft.world.phys.AABB(FLOOR).m_82400_(16));
        // Exactly one cultist, so the portal must not call a second within 300 ticks.
        assertEquals(1, cultists.size());
        assertTrue(portal.pulse() > 0, "the portal pulses as one steps out");
        // The cleric spawned here for the m_7307_ check is removed later by restorePlayer.
        assertTrue(cultists.get(0).m_7307_(spawn(TCEntities.CULTIST_CLERIC.get(), 3, 3)), "cultists stand together");
    }

    @Test
    void mindSpiderGoesOnlyAfterThePlayerItHaunts() {
        standPlayer(3, 0);
        MindSpiderEntity stranger = spawn(TCEntities.MIND_SPIDER.get(), 0, 2);
        // Sets Viewer to a name that is not this player's through an NBT round-trip; the second
        // spider keeps the viewer spawning gave it, which the asserts expect to be this player.
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        stranger.m_20240_(tag);
        tag.m_128359_("Viewer", "Someone");
        stranger.m_20258_(tag);
        MindSpiderEntity haunting = spawn(TCEntities.MIND_SPIDER.get(), 0, -2);
        tick(5);
        assertEquals(player, haunting.m_5448_());
        assertEquals(null, stranger.m_5448_());
    }

    @Test
    void pechTradesAnOfferedItemForRewards() {
        standPlayer(1, 0);
        PechEntity pech = spawn(TCEntities.PECH.get(), 0, 0);
        pech.m_6096_(player, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertTrue(player.f_36096_ instanceof PechMenu, "the friendly pech opened its trade");
        PechMenu menu = (PechMenu) player.f_36096_;
        // Offers two of Items.f_42417_ in slot 0; m_6366_ with id 0 must take exactly one and fill
        // some of slots 1 to 4.
        menu.contents.m_6836_(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42417_, 2));
        assertTrue(menu.ready());
        assertTrue(menu.m_6366_(player, 0));
        assertEquals(1, menu.contents.m_8020_(0).m_41613_(), "one offered item was taken");
        boolean rewarded = false;
        for (int slot = 1; slot < 5; slot++) rewarded |= !menu.contents.m_8020_(slot).m_41619_();
        assertTrue(rewarded, "rewards of the offer's value were laid out");
        // Closes the menu and sets f_36096_ back to f_36095_ by hand; after that the pech must
        // hold no customer.
        menu.m_6877_(player);
        player.f_36096_ = player.f_36095_;
        assertEquals(null, pech.customer);
    }

    @Test
    void aPechGathersIntoItsPackTheItemsItValues() {
        PechEntity pech = spawn(TCEntities.PECH.get(), 3, 3);
        // Both items appear at the pech's own position, so two ticks are enough to pick up without
        // walking.
        var gold = new net.minecraft.world.entity.item.ItemEntity(level, pech.m_20185_(), pech.m_20186_(), pech.m_20189_(), new ItemStack(Items.f_42587_, 3));
        var stick = new net.minecraft.world.entity.item.ItemEntity(level, pech.m_20185_(), pech.m_20186_(), pech.m_20189_(), new ItemStack(Items.f_42398_));
        level.m_7967_(gold);
        level.m_7967_(stick);
        tick(2);
        assertTrue(gold.m_213877_());
        assertEquals(3, pech.pack.m_18947_(Items.f_42587_));
        // The stick entity must still pass m_6084_ after the same two ticks.
        assertTrue(stick.m_6084_(), "it leaves what it does not value");
    }

    @Test
    void liquidDeathDissolvesWhatWadesInAndLeavesBoneMeal() {
        BlockPos pool = FLOOR.m_7918_(-5, 1, -5);
        level.m_7731_(pool, TCArcane.LIQUID_DEATH.get().m_49966_(), 3);
        // Walls two high keep the hurt cow from panicking out of the pool.
        List<BlockPos> walls = new ArrayList<>();
        // Four sides, two high, eight blocks in all around the pool cell.
        for (Direction side : Direction.Plane.HORIZONTAL) for (int up = 0; up < 2; up++) walls.add(pool.m_121945_(side).m_6630_(up));
        walls.forEach(wall -> level.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3));
        net.minecraft.world.entity.animal.Cow cow = new net.minecraft.world.entity.animal.Cow(net.minecraft.world.entity.EntityType.f_20557_, level);
        cow.m_6034_(pool.m_123341_() + 0.5, pool.m_123342_(), pool.m_123343_() + 0.5);
        level.m_7967_(cow);
        // The hurt cooldown lets one hit of the block's quanta land in the first ten ticks.
        tick(5);
        // Exactly one hit: full health minus the QUANTA value of the block's default state, so a
        // second hit in five ticks would fail this.
        assertEquals(cow.m_21233_() - TCArcane.LIQUID_DEATH.get().m_49966_().m_61143_(LiquidDeathBlock.QUANTA), cow.m_21223_());
        // 60 more ticks for the cow to die and drop its remains.
        tick(60);
        assertTrue(cow.m_213877_(), "the cow dissolved");
        assertTrue(level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(pool).m_82400_(2))
                .stream().anyMatch(item -> item.m_32055_().m_150930_(net.minecraft.world.item.Items.f_42499_)), "it left bone meal");
        // Turns the pool cell and all eight walls into Blocks.f_50016_; not in a finally, so a
        // failed assert leaves them in place.
        level.m_7731_(pool, Blocks.f_50016_.m_49966_(), 3);
        walls.forEach(wall -> level.m_7731_(wall, Blocks.f_50016_.m_49966_(), 3));
    }

    @Test
    void aPlayerPoursLiquidDeathFromItsBucketAndTakesItUpAgain() {
        BlockPos floor = FLOOR.m_7918_(-5, 0, 5);
        ItemStack bucket = new ItemStack(TCItems.LIQUID_DEATH_BUCKET.get());
        player.m_21008_(InteractionHand.MAIN_HAND, bucket);
        // Hits the UP face of floor, so the liquid goes into floor.m_7494_(), the cell checked
        // next.
        player.f_8941_.m_7179_(player, level, bucket, InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(Vec3.m_82512_(floor), net.minecraft.core.Direction.UP, floor, false));
        assertTrue(level.m_8055_(floor.m_7494_()).m_60713_(TCArcane.LIQUID_DEATH.get()));
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_), "the bucket is empty");
        // Standing over the pool and looking down, the empty bucket takes it up again.
        standPlayer(-5, 5);
        // standPlayer leaves the player inside the pool cell at y 101; one block higher, at pitch
        // 90, the player looks down into it.
        player.m_6034_(player.m_20185_(), player.m_20186_() + 1, player.m_20189_());
        player.m_146926_(90.0F);
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        // Pitch is reset so later tests do not start looking down.
        player.m_146926_(0.0F);
        assertTrue(level.m_46859_(floor.m_7494_()));
        assertTrue(player.m_21205_().m_150930_(TCItems.LIQUID_DEATH_BUCKET.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void aPlayerStandingInFluxGooIsTainted() {
        // The goo cell is the same cell standPlayer(5, -5) puts the player into.
        BlockPos goo = FLOOR.m_7918_(5, 1, -5);
        level.m_7731_(goo, TCArcane.FLUX_GOO.get().m_49966_(), 3);
        standPlayer(5, -5);
        // The goo taints what stands in it at a chance of one in twenty a tick.
        for (int i = 0; i < 200 && !player.m_21023_(TCEffects.FLUX_TAINT.get()); i++) tick(1);
        assertTrue(player.m_21023_(TCEffects.FLUX_TAINT.get()));
        // Removes the goo; not in a finally.
        level.m_7731_(goo, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void championDropsALootBagAndEldritchUrnsGiveTheirLoot() {
        BrainyZombieEntity zombie = spawn(TCEntities.BRAINY_ZOMBIE.get(), -4, 4);
        ChampionMobs.make(zombie, ChampionMobs.Kind.MIGHTY);
        assertEquals(ChampionMobs.Kind.MIGHTY, ChampionMobs.kind(zombie));
        // MIGHTY must raise health to 40, checked within 1e-4.
        assertEquals(40.0F, zombie.m_21223_(), 1.0E-4F);
        // The drop is searched with no tick in between, so the bag must appear on the killing hit.
        zombie.m_6469_(level.m_269111_().m_269425_(), 100.0F);
        assertTrue(level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(FLOOR).m_82400_(16))
                .stream().anyMatch(item -> item.m_32055_().m_150930_(TCItems.LOOT_BAGS.get(1).get())), "the champion left an uncommon loot bag");
        // Computes the drops of LOOT_URN_2's default state at FLOOR without placing or breaking a
        // block; index 2 of LOOT_BAGS must be among them.
        var loot = net.minecraft.world.level.block.Block.m_49874_(TCArcane.LOOT_URN_2.get().m_49966_(), level, FLOOR, null, null,
                net.minecraft.world.item.ItemStack.f_41583_);
        assertTrue(loot.stream().anyMatch(stack -> stack.m_150930_(TCItems.LOOT_BAGS.get(2).get())), "a rare urn gives a rare loot bag");
    }
}
