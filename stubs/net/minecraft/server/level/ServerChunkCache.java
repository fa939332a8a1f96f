// Stand-in for the game's ServerChunkCache: the server level's chunks. Every chunk inside the world is
// loaded (an empty column until written); a chunk asked for with load is generated the first time:
// the host's generator lays a flat ground (bedrock, deepslate, stone, dirt, grass) in it and in the
// eight chunks around it (each chunk's ground once, as the game shapes a chunk's neighbours before
// its features run), then runs the placed features of the chunk's biome step by step, each with a
// random seeded from the level seed, the chunk and the feature, and posts the chunk's load. The
// server's stop saves the generated chunks.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache {
    /** The flat ground from the build floor up: one layer of bedrock, three of deepslate, four of stone, two of dirt, grass. */
    private static final List<Block> GROUND = List.of(Blocks.f_50752_, Blocks.f_152550_, Blocks.f_152550_, Blocks.f_152550_,
        Blocks.f_50069_, Blocks.f_50069_, Blocks.f_50069_, Blocks.f_50069_, Blocks.f_50493_, Blocks.f_50493_, Blocks.f_50440_);

    private final ServerLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> generated = new HashSet<>();
    private final Set<Long> grounded = new HashSet<>();
    private final ChunkGenerator generator = new ChunkGenerator();
    private final RandomState randomState = new RandomState();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** getChunkNow: the chunk at those chunk coordinates, or null outside the world */
    public LevelChunk m_7131_(int x, int z) {
        if (Math.abs(x) >= 30_000_000 >> 4 || Math.abs(z) >= 30_000_000 >> 4) {
            return null;
        }
        return chunks.computeIfAbsent(new ChunkPos(x, z).m_45588_(), key -> new LevelChunk(level, x, z));
    }

    /** getChunk: the chunk, generated first when load is asked for and it never was */
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        // The status is ignored, and without load a chunk never generated still comes back; the
        // game gives null for a chunk not yet loaded to that status.
        LevelChunk chunk = m_7131_(x, z);
        if (chunk != null && load && generated.add(chunk.m_7697_().m_45588_())) {
            generate(chunk);
        }
        return chunk;
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() {
        return generator;
    }

    /** randomState */
    public RandomState m_214994_() {
        return randomState;
    }

    /** Generates the chunks within the radius of the spawn chunk, as the server does before players join. */
    public void prepareSpawn(int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                m_7587_(x, z, ChunkStatus.f_62326_, true);
            }
        }
    }

    /**
     * save: each generated chunk is written as the game writes it, its position and its height maps
     * (the top of each column, plain heights rather than the game's packed ones), and
     * ChunkDataEvent.Save lets listeners change the compound; the host keeps no chunk files.
     */
    public void save() {
        for (long key : generated) {
            ChunkPos pos = new ChunkPos(key);
            CompoundTag data = new CompoundTag();
            data.m_128405_("xPos", pos.f_45578_);
            data.m_128405_("zPos", pos.f_45579_);
            CompoundTag heightmaps = new CompoundTag();
            for (Heightmap.Types type : List.of(Heightmap.Types.WORLD_SURFACE, Heightmap.Types.MOTION_BLOCKING)) {
                int[] heights = new int[256];
                for (int i = 0; i < 256; i++) {
                    heights[i] = level.m_6924_(type, pos.m_45604_() + (i & 15), pos.m_45605_() + (i >> 4));
                }
                heightmaps.m_128385_(type.name(), heights);
            }
            data.m_128365_("Heightmaps", heightmaps);
            MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(level, data));
        }
    }

    private void generate(LevelChunk chunk) {
        ChunkPos pos = chunk.m_7697_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ChunkPos around = new ChunkPos(pos.f_45578_ + dx, pos.f_45579_ + dz);
                if (m_7131_(around.f_45578_, around.f_45579_) != null && grounded.add(around.m_45588_())) {
                    ground(around);
                }
            }
        }
        BlockPos origin = new BlockPos(pos.m_45604_(), level.m_141937_(), pos.m_45605_());
        Biome biome = level.m_204166_(new BlockPos(pos.m_45604_() + 8, level.m_141937_() + GROUND.size(), pos.m_45605_() + 8)).m_203334_();
        for (int step = 0; step < Biome.STEPS; step++) {
            List<PlacedFeature> features = biome.features().get(step);
            for (int index = 0; index < features.size(); index++) {
                long seed = level.m_7328_() ^ pos.f_45578_ * 341873128712L ^ pos.f_45579_ * 132897987541L ^ step * 10_000L + index;
                features.get(index).place(level, generator, RandomSource.m_216335_(seed), origin);
            }
        }
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
    }

    private void ground(ChunkPos pos) {
        for (int x = pos.m_45604_(); x < pos.m_45604_() + 16; x++) {
            for (int z = pos.m_45605_(); z < pos.m_45605_() + 16; z++) {
                for (int layer = 0; layer < GROUND.size(); layer++) {
                    level.m_7731_(new BlockPos(x, level.m_141937_() + layer, z), GROUND.get(layer).m_49966_(), 2);
                }
            }
        }
    }
}
