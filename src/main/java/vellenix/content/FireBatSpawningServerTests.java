/*
 * Game tests for fire bat spawning. The first compares FireBatSpawning.weight across eleven biomes
 * on 30 and 31 October and 1 November. It then fires real PotentialSpawns events at a plains
 * fixture with the spawn flag forced on and then off. The second walls in a dark stone box, waits
 * 15 ticks, and checks the registered placement rule and maySpawn against light, the config flag
 * and difficulty. Both tests save the live config value (the second also saves difficulty and
 * blocks) and restore them in finally blocks, so a failed assertion leaves the server as it was
 * found.
 */
package vellenix.content;

import java.time.MonthDay;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.config.TCConfig;

@GameTestHolder("thaumcraft") @PrefixGameTestTemplate(false)
/** Checks for biome calibration, live natural-pool configuration and the registered placement rule. */
public class FireBatSpawningServerTests {
    @GameTest(template = "wand_test_empty")
    public static void fireBatNaturalPoolsAndSeason(GameTestHelper test) {
        Registry<Biome> biomes = test.m_177100_().m_9598_().m_175515_(Registries.f_256952_);
        for (var key : List.of(Biomes.f_48209_, Biomes.f_48202_, Biomes.f_48205_, Biomes.f_48206_, Biomes.f_48222_,
                Biomes.f_48200_, Biomes.f_48201_, Biomes.f_48175_, Biomes.f_48199_, Biomes.f_48203_, TCBiomes.MAGICAL_FOREST)) {
            var biome = biomes.m_246971_(key); boolean nether = biome.m_203656_(BiomeTags.f_207612_);
            // The expected result is rebuilt from the same tags plus the one biome matched by key,
            // which is also the biome the fixture must sit in.
            boolean seasonal = biome.m_203656_(BiomeTags.f_207611_) || biome.m_203656_(BiomeTags.f_207609_) || biome.m_203656_(BiomeTags.f_207610_) || key.equals(Biomes.f_48202_);
            // Only 31 October opens seasonal biomes. The neighbouring days below check that Nether
            // biomes keep 41 while all others drop to 0.
            test.m_246336_(FireBatSpawning.weight(biome, MonthDay.of(10, 31)) == (nether ? 41 : seasonal ? 5 : 0),
                    "Nether calibration and Halloween biome identities: " + key.m_135782_());
            test.m_246336_(FireBatSpawning.weight(biome, MonthDay.of(10, 30)) == (nether ? 41 : 0),
                    "No early seasonal spawning: " + key.m_135782_());
            test.m_246336_(FireBatSpawning.weight(biome, MonthDay.of(11, 1)) == (nether ? 41 : 0),
                    "No late seasonal spawning: " + key.m_135782_());
        }
        ServerLevel level = test.m_177100_(); BlockPos pos = test.m_177449_(new BlockPos(3, 2, 3));
        test.m_246336_(level.m_204166_(pos).m_203565_(Biomes.f_48202_), "Validation fixture uses actual plains biome");
        // The flag is fetched by config path and cast, so the test can flip the live value the
        // spawning code reads.
        var flag = (ForgeConfigSpec.BooleanValue) TCConfig.SERVER_SPEC.getValues().get("monster_spawning.spawn_fire_bats");
        boolean enabled = flag.get();
        try {
            flag.set(true);
            LevelEvent.PotentialSpawns pool = new LevelEvent.PotentialSpawns(level, MobCategory.MONSTER, pos, WeightedRandomList.m_146332_());
            // potentialSpawns is called twice on one pool; the second call must find the existing
            // entry and add nothing.
            FireBatSpawning.potentialSpawns(pool, MonthDay.of(10, 31)); FireBatSpawning.potentialSpawns(pool, MonthDay.of(10, 31));
            var rows = pool.getSpawnerDataList();
            // Plains is not a Nether biome, so the entry has weight 5 and group sizes 1 to 2.
            test.m_246336_(rows.size() == 1 && rows.get(0).f_48404_ == TCEntities.FIRE_BAT.get() && rows.get(0).m_142631_().m_146281_() == 5 && rows.get(0).f_48405_ == 1 && rows.get(0).f_48406_ == 2,
                    "Actual seasonal pool has weight five, groups one to two and no duplicates");
            flag.set(false);
            LevelEvent.PotentialSpawns disabled = new LevelEvent.PotentialSpawns(level, MobCategory.MONSTER, pos, WeightedRandomList.m_146332_());
            FireBatSpawning.potentialSpawns(disabled, MonthDay.of(10, 31));
            // With the config disabled, the handler returns before touching the pool, leaving it
            // empty.
            test.m_246336_(disabled.getSpawnerDataList().isEmpty(), "Live disabled config prevents future additions");
        } finally { flag.set(enabled); }
        passed(test, "pools-season-config");
    }

    /** Builds a dark stone enclosure and checks the registered placement rule against light, config and difficulty. */
    @GameTest(template = "wand_test_empty", timeoutTicks = 100)
    public static void fireBatRegisteredSpawnPlacement(GameTestHelper test) {
        ServerLevel level = test.m_177100_(); BlockPos center = test.m_177449_(new BlockPos(3, 3, 3));
        LinkedHashMap<BlockPos, BlockState> original = new LinkedHashMap<>();
        // The box spans 7 × 5 × 7 = 245 positions, from one below the centre to three above. The
        // floor, the ceiling and the ring where |dx| or |dz| is 3 become wall, leaving a 5 × 3 × 5
        // interior of 75 cells whose lowest layer, holding the centre, sits on the floor.
        for (var mutable : BlockPos.m_121940_(center.m_7918_(-3, -1, -3), center.m_7918_(3, 3, 3))) {
            // The loop reuses one mutable position, so each position is made immutable before it
            // becomes a map key. The ordered map keeps every original state for the restore.
            BlockPos pos = mutable.m_7949_(); original.put(pos, level.m_8055_(pos));
            boolean wall = Math.abs(pos.m_123341_() - center.m_123341_()) == 3 || Math.abs(pos.m_123343_() - center.m_123343_()) == 3 ||
                    pos.m_123342_() == center.m_123342_() - 1 || pos.m_123342_() == center.m_123342_() + 3;
            level.m_7731_(pos, wall ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_(), 3);
        }
        // The checks run in a callback 15 ticks later, inside the 100-tick timeout, after the
        // block changes above.
        test.m_177306_(15, () -> {
            var flag = (ForgeConfigSpec.BooleanValue) TCConfig.SERVER_SPEC.getValues().get("monster_spawning.spawn_fire_bats");
            boolean enabled = flag.get(); Difficulty difficulty = level.m_46791_();
            try {
                // Difficulty is forced to normal because maySpawn refuses peaceful.
                flag.set(true); level.m_7654_().m_129827_(Difficulty.NORMAL, true);
                test.m_246336_(level.m_46803_(center) == 0, "Enclosed fixture has zero light");
                test.m_246336_(SpawnPlacements.m_21752_(TCEntities.FIRE_BAT.get()) == SpawnPlacements.Type.ON_GROUND, "Natural placement registration is active");
                // A seed-0 random is used; with light 0, the light check passes for any draw.
                test.m_246336_(SpawnPlacements.m_217074_(TCEntities.FIRE_BAT.get(), level, MobSpawnType.NATURAL, center, RandomSource.m_216335_(0)), "Registered rule admits a dark supported position");
                flag.set(false);
                // The registered rule must also honour the config flag, not only maySpawn.
                test.m_246336_(!SpawnPlacements.m_217074_(TCEntities.FIRE_BAT.get(), level, MobSpawnType.NATURAL, center, RandomSource.m_216335_(0)), "Disabled natural spawning is rejected by placement rule too");
                // The flag is turned back on so that peaceful difficulty is the only reason for
                // the refusal checked below.
                flag.set(true); level.m_7654_().m_129827_(Difficulty.PEACEFUL, true);
                test.m_246336_(!FireBatSpawning.maySpawn(TCEntities.FIRE_BAT.get(), level, MobSpawnType.NATURAL, center, RandomSource.m_216335_(0)), "Peaceful difficulty cannot spawn hostile bats");
            } finally { flag.set(enabled); level.m_7654_().m_129827_(difficulty, true); original.forEach((pos, state) -> level.m_7731_(pos, state, 3)); }
            passed(test, "registered-placement-darkness-config");
        });
    }
    /**
     * Logs the case name and marks the test as succeeded.
     */
    private static void passed(GameTestHelper test, String name) { VelleNix.LOGGER.info("Fire bat spawning PASS: {}", name); test.m_177412_(); }
}
