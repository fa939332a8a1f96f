/*
 * Decides where and how often fire bats join natural monster spawning, and whether a chosen spot
 * may host one. potentialSpawns adds one fire bat entry to the monster pool when the server config
 * enables them and the biome weight is positive. The dated overload lets the season be tested,
 * while the public one uses today's date. maySpawn is the matching placement check.
 */
package vellenix.content;

import java.time.MonthDay;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.event.level.LevelEvent;

import vellenix.config.TCConfig;

/** Natural spawn pool and placement rule for hostile fire bats. */
public class FireBatSpawning {
    private FireBatSpawning() {}

    public static void potentialSpawns(LevelEvent.PotentialSpawns event) {
        potentialSpawns(event, MonthDay.now());
    }

    static void potentialSpawns(LevelEvent.PotentialSpawns event, MonthDay day) {
        if (event.getMobCategory() != MobCategory.MONSTER || !TCConfig.SERVER.spawns(TCConfig.SpawnKind.FIRE_BATS)) return;
        int weight = weight(event.getLevel().m_204166_(event.getPos()), day);
        boolean nether = event.getLevel().m_204166_(event.getPos()).m_203656_(BiomeTags.f_207612_);
        // The duplicate check means repeated events for one pool add the entry only once. Nether
        // pools get groups of exactly 4, all others 1 to 2.
        if (weight > 0 && event.getSpawnerDataList().stream().noneMatch(data -> data.f_48404_ == TCEntities.FIRE_BAT.get()))
            event.addSpawnerData(NaturalSpawnEntries.get(TCEntities.FIRE_BAT.get(), weight, nether ? 4 : 1, nether ? 4 : 2));
    }

    /** Permanent Nether population plus Halloween-only spawning in certain biomes. */
    static int weight(Holder<Biome> biome, MonthDay day) {
        // Nether biomes get weight 41 on every date.
        if (biome.m_203656_(BiomeTags.f_207612_)) return 41;
        return day.equals(MonthDay.of(10, 31)) && (biome.m_203656_(BiomeTags.f_207611_) ||
                biome.m_203565_(Biomes.f_48202_) || biome.m_203656_(BiomeTags.f_207609_) || biome.m_203656_(BiomeTags.f_207610_)) ? 5 : 0;
    }

    public static boolean maySpawn(EntityType<FireBatEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // The light level must not exceed a draw of 0 to 6. Light 0 always passes, light 3 passes
        // on 4 of 7 draws, and light 7 or more never does.
        return TCConfig.SERVER.spawns(TCConfig.SpawnKind.FIRE_BATS) && level.m_46791_() != Difficulty.PEACEFUL &&
                level.m_46803_(pos) <= random.m_188503_(7) && Mob.m_217057_(type, level, reason, pos, random);
    }
}
