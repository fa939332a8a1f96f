/*
 * Generates chunks in the booted server's overworld and checks what generation, and the ticks that
 * follow it, put there. This covers ores, aura nodes, a temple's node, magical forest blocks,
 * biome conversion around a pure node, sapling growth, placed features, the obelisk placer, and
 * ore and leaf drops. Most tests work in their own chunk range far out on the x axis (400, 600,
 * 700, 900 and above), so their blocks do not meet. The helpers take chunk x from fromX up to but
 * not including toX, and chunk z from 0 up to but not including toZ. The world persists across
 * tests, so tests remove their dropped items when they finish.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** New chunks as the host's chunk source generates them, and what grows in the world afterwards. */
class WorldGenerationTest {
    /**
     * One server and one level, booted when the class loads and shared by every test, so world
     * changes carry over between tests.
     */
    private static final MinecraftServer SERVER = Main.boot();
    private static final ServerLevel LEVEL = SERVER.m_129783_();

    /**
     * Asks the chunk source for each chunk in the range at ChunkStatus.f_62326_, passing true, so
     * that chunks not yet made are generated. For example, generate(400, 410, 10) requests 10×10 =
     * 100 chunks.
     */
    private static void generate(int fromX, int toX, int toZ) {
        for (int x = fromX; x < toX; x++) for (int z = 0; z < toZ; z++) LEVEL.m_7726_().m_7587_(x, z, ChunkStatus.f_62326_, true);
    }

    /**
     * Scans the block entities of each chunk in the range. nodes(700, 701, 1), for example, looks
     * only at chunk (700, 0).
     */
    private static List<AuraNodeBlockEntity> nodes(int fromX, int toX, int toZ) {
        List<AuraNodeBlockEntity> nodes = new ArrayList<>();
        for (int x = fromX; x < toX; x++) for (int z = 0; z < toZ; z++)
            for (BlockEntity entity : LEVEL.blockEntitiesIn(x, z)) if (entity instanceof AuraNodeBlockEntity node) nodes.add(node);
        return nodes;
    }

    /**
     * Converts chunk bounds to block bounds by multiplying by 16, and counts only y from -64 to
     * -1. blocks(400, 410, 10) visits x 6400–6559 and z 0–159, which is 160×160×64 = 1,638,400
     * positions.
     */
    private static Map<Block, Integer> blocks(int fromX, int toX, int toZ) {
        Map<Block, Integer> counts = new HashMap<>();
        for (int x = fromX * 16; x < toX * 16; x++) for (int z = 0; z < toZ * 16; z++) for (int y = -64; y < 0; y++)
            counts.merge(LEVEL.m_8055_(new BlockPos(x, y, z)).m_60734_(), 1, Integer::sum);
        return counts;
    }

    @Test
    void newChunksGetOresAndLaterWildAuraNodes() {
        generate(400, 410, 10);
        assertTrue(blocks(400, 410, 10).keySet().stream().anyMatch(block -> block instanceof LegacyOreBlock), "ores replace stone");
        // Straight after generation no node may exist yet. Nodes are added only by later ticks.
        assertTrue(nodes(400, 410, 10).isEmpty(), "nodes wait for the server tick");
        // Ticks at most 400 times and stops at the first node found.
        for (int tick = 0; tick < 400 && nodes(400, 410, 10).isEmpty(); tick++) SERVER.tick();
        List<AuraNodeBlockEntity> nodes = nodes(400, 410, 10);
        assertFalse(nodes.isEmpty());
        // Every node found must carry aspects and a non-empty id.
        for (AuraNodeBlockEntity node : nodes) assertFalse(node.aspects().isEmpty() || node.nodeId().isEmpty());
    }

    @Test
    void aTempleGetsOneAuraNodeAboveItsCentre() {
        var pyramid = ForgeRegistries.STRUCTURES.getValue(new ResourceLocation("minecraft", "desert_pyramid"));
        // The box spans x 11202–11222 and z 2–22, so its centre column is x 11212 (700×16+12) and
        // z 12, which is the column checked below.
        var box = new BoundingBox(700 * 16 + 2, -54, 2, 700 * 16 + 22, -40, 22);
        // The structure start is recorded on chunk (700, 0) before that chunk is generated, so its
        // generation finds a single-piece temple covering the box.
        LEVEL.m_7726_().m_7131_(700, 0).m_213792_(pyramid, new StructureStart(pyramid, new net.minecraft.world.level.ChunkPos(700, 0),
                0, List.of(new StructurePiece(box))));
        // Generates the chunks around (700, 0) as well, from x 699 to 701 and z 0 to 1.
        generate(699, 702, 2);
        // Waits only until chunk (700, 0) has a node, but the check below looks in the wider
        // range.
        for (int tick = 0; tick < 400 && nodes(700, 701, 1).isEmpty(); tick++) SERVER.tick();
        List<AuraNodeBlockEntity> nodes = nodes(699, 702, 2);
        assertTrue(nodes.stream().anyMatch(node -> node.m_58899_().equals(new BlockPos(700 * 16 + 12, -50, 12))),
                "the node stands three above the surface at the temple's centre");
    }

    @Test
    void magicalForestChunksGetTheirTreesBouldersPlantsAndManaPods() {
        // The registry holder for the magical forest biome, taken from the level's registry
        // access.
        var forest = LEVEL.m_9598_().m_175515_(Registries.f_256952_).m_246971_(TCBiomes.MAGICAL_FOREST);
        // Sets every position in the 36 chunks to the forest biome before generation, so features
        // run as in that biome. The resolver ignores its coordinates and sampler, which is why
        // null can be passed.
        for (int x = 600; x < 606; x++) for (int z = 0; z < 6; z++) LEVEL.m_7726_().m_7131_(x, z).m_183442_((cx, cy, cz, sampler) -> forest, null);
        generate(600, 606, 6);
        Map<Block, Integer> blocks = blocks(600, 606, 6);
        for (Block expected : List.of(net.minecraft.world.level.block.Blocks.f_50079_, TCArcane.GREATWOOD_LOG.get(),
                TCArcane.SILVERWOOD_LOG.get(), TCArcane.plant(MagicalPlantBlock.Kind.SHIMMERLEAF), TCArcane.MANA_POD.get()))
            assertTrue(blocks.containsKey(expected), ForgeRegistries.BLOCKS.getKey(expected).toString());
        // A pod falls when the log it hangs from is broken.
        BlockPos pod = null;
        // Searches x, then z, then y, and every loop stops once a pod is found, so pod is the
        // first match in that order.
        for (int x = 600 * 16; x < 606 * 16 && pod == null; x++) for (int z = 0; z < 6 * 16 && pod == null; z++) for (int y = -64; y < 0 && pod == null; y++)
            if (LEVEL.m_8055_(new BlockPos(x, y, z)).m_60713_(TCArcane.MANA_POD.get())) pod = new BlockPos(x, y, z);
        // Destroys the block above the pod, passing false.
        LEVEL.m_46961_(pod.m_7494_(), false);
        assertTrue(LEVEL.m_46859_(pod));
    }

    @Test
    void aPureNodeOnAMagicalLogTurnsTheLandAroundIntoMagicalForest() {
        // A position in chunk 900, at x 14408, y 10, z 8, away from the other tests.
        BlockPos pos = new BlockPos(900 * 16 + 8, 10, 8);
        LEVEL.m_7731_(pos, TCArcane.SILVERWOOD_NODE_LOG.get().m_49966_(), 3);
        ((AuraNodeBlockEntity) LEVEL.m_7702_(pos)).configure(new vellenix.aspect.AspectAmounts(), AuraNodeType.PURE, null, "pure");
        // Runs a fixed 500 ticks; there is no early stop.
        for (int tick = 0; tick < 500; tick++) SERVER.tick();
        int converted = 0;
        // Checks the 15×15 = 225 columns within seven blocks of the node, at the node's own
        // height.
        for (int x = -7; x <= 7; x++) for (int z = -7; z <= 7; z++)
            if (LEVEL.m_204166_(pos.m_7918_(x, 0, z)).m_203565_(TCBiomes.MAGICAL_FOREST)) converted++;
        assertTrue(converted > 0);
        // A column 40 blocks east must stay unchanged, which shows the conversion has a limited
        // reach.
        assertFalse(LEVEL.m_204166_(pos.m_7918_(40, 0, 0)).m_203565_(TCBiomes.MAGICAL_FOREST));
    }

    @Test
    void saplingsGrowIntoTheirTreesInDaylight() {
        for (Block sapling : List.of(TCArcane.GREATWOOD_SAPLING.get(), TCArcane.SILVERWOOD_SAPLING.get())) {
            // The greatwood goes at x 16000 and the silverwood at x 16160, so their soil and
            // trunks do not overlap.
            BlockPos pos = new BlockPos(sapling == TCArcane.GREATWOOD_SAPLING.get() ? 1000 * 16 : 1010 * 16, 0, 8);
            // A greatwood's trunk is two by two, so its soil is too.
            for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++)
                LEVEL.m_7731_(pos.m_7918_(x, -1, z), net.minecraft.world.level.block.Blocks.f_50440_.m_49966_(), 3);
            LEVEL.m_7731_(pos, sapling.m_49966_(), 3);
            // A fixed seed makes the growth rolls repeat from run to run.
            var random = new LegacyRandomSource(3);
            // Calls the state's random tick directly, at most 200 times, and stops once the
            // sapling has been replaced.
            for (int tick = 0; tick < 200 && LEVEL.m_8055_(pos).m_60713_(sapling); tick++)
                LEVEL.m_8055_(pos).m_222972_(LEVEL, pos, random);
            assertTrue(LEVEL.m_8055_(pos).m_60734_() instanceof MagicalLogBlock, "the trunk stands where the sapling was");
        }
    }

    @Test
    void theObsidianTotemFeatureRaisesATotemCappedWithANode() {
        BlockPos ground = new BlockPos(1100 * 16 + 8, 0, 8);
        LEVEL.m_7731_(ground, net.minecraft.world.level.block.Blocks.f_50440_.m_49966_(), 3);
        var totem = LEVEL.m_9598_().m_175515_(Registries.f_256911_).m_246971_(ResourceKey.m_135785_(Registries.f_256911_,
                new ResourceLocation("thaumcraft", "obsidian_totem"))).m_203334_();
        // Places the configured feature with the level's chunk generator and seed 1 at the block
        // above the grass. The call must report success.
        assertTrue(totem.m_224953_(LEVEL, LEVEL.m_7726_().m_8481_(), new LegacyRandomSource(1), ground.m_7494_()));
        assertTrue(LEVEL.m_8055_(ground).m_60713_(TCEldritch.OBSIDIAN_TILE.get()));
        BlockPos top = ground.m_7494_();
        while (LEVEL.m_8055_(top).m_60713_(TCArcane.OBSIDIAN_TOTEM.get())) top = top.m_7494_();
        assertTrue(LEVEL.m_8055_(top).m_60713_(TCArcane.OBSIDIAN_NODE_TOTEM.get()));
        assertEquals(AuraNodeType.DARK, ((AuraNodeBlockEntity) LEVEL.m_7702_(top)).nodeType());
    }

    @Test
    void theMoundFeatureBuildsAMoundWithItsLootAndSpawners() {
        generate(1300, 1302, 2);
        // The surface point is at x 20804, y -53, z 4, inside chunks 1300–1301 that were generated
        // just before.
        BlockPos surface = new BlockPos(1300 * 16 + 4, -53, 4);
        var mound = LEVEL.m_9598_().m_175515_(Registries.f_256911_).m_246971_(ResourceKey.m_135785_(Registries.f_256911_,
                new ResourceLocation("thaumcraft", "mound"))).m_203334_();
        assertTrue(mound.m_224953_(LEVEL, LEVEL.m_7726_().m_8481_(), new LegacyRandomSource(5), surface));
        // The mound's origin is nine blocks below the surface point, at y -62. The offsets below
        // are measured from it.
        BlockPos origin = surface.m_6625_(9);
        // The chest must carry a loot table name starting with the dungeon prefix.
        assertTrue(LEVEL.m_7702_(origin.m_7918_(10, 1, 9)) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest
                && chest.m_187482_().m_128461_("LootTable").startsWith("thaumcraft:chests/dungeon"));
        assertTrue(LEVEL.m_8055_(origin.m_7918_(9, 1, 7)).m_60734_() instanceof EldritchLootBlock);
        assertTrue(LEVEL.m_7702_(origin.m_7918_(4, 5, 4)) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity);
        assertTrue(LEVEL.m_8055_(origin.m_7918_(9, 3, 3)).m_60713_(net.minecraft.world.level.block.Blocks.f_50155_), "the way in");
    }

    @Test
    void aMoundRisesBesideTheSpawnChunksGeneratedInAscendingOrder() {
        // Chunk (-3, 2) places a mound whose footprint reaches into the chunks east and south of it.
        generate(-4, 0, 5);
        // The origin lies in chunk (-3, 2), because x -43 is within -48..-33 and z 32 is within
        // 32..47. Since z is the inner loop of generate, chunk (-3, 3) to the south is made right
        // after it, and chunk (-2, 2) to the east comes after all of column -3.
        BlockPos origin = new BlockPos(-43, -62, 32);
        assertTrue(LEVEL.m_7702_(origin.m_7918_(10, 1, 9)) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity);
        // The spawner's z offset of 14 puts it at z 46, near the southern edge of chunk (-3, 2).
        assertTrue(LEVEL.m_7702_(origin.m_7918_(4, 5, 14)) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity);
    }

    @Test
    void aCreativeClickWithTheObeliskPlacerBuildsTheObelisk() {
        ServerPlayer player = SERVER.m_6846_().m_11314_().get(0);
        // The base is at x 19200, and a block is set there for the placer to be used on.
        BlockPos base = new BlockPos(1200 * 16, 0, 0);
        LEVEL.m_7731_(base, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        // The game mode goes back to survival in finally, even if the use throws, so later tests
        // keep a survival player.
        player.m_143403_(GameType.CREATIVE);
        try {
            ItemStack placer = new ItemStack(TCItems.OBELISK_PLACER.get());
            // Uses the placer on the top face of the base block.
            player.f_8941_.m_7179_(player, LEVEL, placer, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(base), Direction.UP, base, false));
        } finally {
            player.m_143403_(GameType.SURVIVAL);
        }
        // The altar is one block above the base, the obelisk three and the segment seven.
        assertTrue(LEVEL.m_8055_(base.m_7494_()).m_60713_(TCEldritch.ALTAR.get()));
        assertTrue(LEVEL.m_8055_(base.m_6630_(3)).m_60713_(TCEldritch.OBELISK.get()));
        assertTrue(LEVEL.m_8055_(base.m_6630_(7)).m_60713_(TCEldritch.OBELISK_SEGMENT.get()));
    }

    @Test
    void anInfusedStoneMinedByThePlayerGivesItsShardAndAmberOreItsAmber() {
        ServerPlayer player = SERVER.m_6846_().m_11314_().get(0);
        // The amber ore sits one block east of the air stone.
        BlockPos air = new BlockPos(1400 * 16, 0, 0), amber = air.m_122029_();
        // Index 1 is the air stone and index 7 is amber, in the order set by LegacyOreBlock. The
        // amber block is the deepslate variant.
        LEVEL.m_7731_(air, TCArcane.ore(1).m_49966_(), 3);
        LEVEL.m_7731_(amber, TCArcane.deepslateOre(7).m_49966_(), 3);
        ItemStack pickaxe = new ItemStack(Items.f_42385_);
        player.m_21008_(InteractionHand.MAIN_HAND, pickaxe);
        // Sends only a start-destroy action for each block, so the assertions rely on each break
        // finishing from that single action.
        for (BlockPos pos : List.of(air, amber))
            player.f_8941_.m_214168_(pos, net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Two blocks broken wear the pickaxe by 2, one point each.
        assertEquals(2, pickaxe.m_41773_(), "ores are hard, so each wears the pickaxe");
        // Looks within three blocks of the air stone, which also covers the amber ore one block
        // away.
        var drops = LEVEL.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(air).m_82400_(3));
        // List equality also checks order, so the shard has to come before the amber.
        assertEquals(List.of(TCItems.shard(ShardType.AIR), TCItems.material(MaterialType.AMBER)),
                drops.stream().map(item -> item.m_32055_().m_41720_()).toList());
        // Removes the drops so they cannot turn up in another test's item search.
        drops.forEach(net.minecraft.world.entity.Entity::m_146870_);
    }

    @Test
    void leavesThePlayerBreaksSometimesGiveTheirSapling() {
        ServerPlayer player = SERVER.m_6846_().m_11314_().get(0);
        BlockPos pos = new BlockPos(1420 * 16, 0, 8);
        // Replaces and breaks the leaves 200 times with an empty hand, so the drop chance gets
        // enough tries.
        for (int i = 0; i < 200; i++) {
            LEVEL.m_7731_(pos, TCArcane.SILVERWOOD_LEAVES.get().m_49966_(), 3);
            player.f_8941_.m_214168_(pos, net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        }
        var drops = LEVEL.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, new net.minecraft.world.phys.AABB(pos).m_82400_(3));
        assertFalse(drops.isEmpty());
        assertTrue(drops.stream().allMatch(item -> item.m_32055_().m_150930_(TCItems.SILVERWOOD_SAPLING.get())));
        // At one in twenty, 200 breaks give about 10 saplings. A bound of 40 allows for chance
        // while still catching a much higher rate.
        assertTrue(drops.size() < 40, "one time in twenty");
        drops.forEach(net.minecraft.world.entity.Entity::m_146870_);
    }

    @Test
    void aSaplingThePlayerPlantsGrowsUnderBoneMeal() {
        ServerPlayer player = SERVER.m_6846_().m_11314_().get(0);
        BlockPos soil = new BlockPos(1410 * 16, 0, 8);
        // A 3×3 patch of soil at y 0, so the two-by-two trunk has ground under it.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++)
            LEVEL.m_7731_(soil.m_7918_(x, 0, z), net.minecraft.world.level.block.Blocks.f_50440_.m_49966_(), 3);
        ItemStack sapling = new ItemStack(TCItems.GREATWOOD_SAPLING.get());
        player.m_21008_(InteractionHand.MAIN_HAND, sapling);
        // Uses the sapling item on the top face of the middle soil block, which places it one
        // block up.
        player.f_8941_.m_7179_(player, LEVEL, sapling, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(soil), Direction.UP, soil, false));
        BlockPos pos = soil.m_7494_();
        assertTrue(LEVEL.m_8055_(pos).m_60713_(TCArcane.GREATWOOD_SAPLING.get()));
        ItemStack boneMeal = new ItemStack(net.minecraft.world.item.Items.f_42499_, 64);
        player.m_21008_(InteractionHand.MAIN_HAND, boneMeal);
        // Applies one bone meal at a time, at most 64, and stops as soon as the sapling is gone.
        for (int dose = 0; dose < 64 && LEVEL.m_8055_(pos).m_60713_(TCArcane.GREATWOOD_SAPLING.get()); dose++)
            player.f_8941_.m_7179_(player, LEVEL, boneMeal, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        assertTrue(LEVEL.m_8055_(pos).m_60734_() instanceof MagicalLogBlock, "the trunk stands where the sapling was");
        // At least one bone meal must have been used up.
        assertTrue(boneMeal.m_41613_() < 64);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }
}
