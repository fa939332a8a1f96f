// Stand-in for the game's ChunkAccess: one chunk column whose blocks can be read and written, with its
// generation status, its biomes (one per 4-block cell, plains until filled) and its structure starts.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ChunkAccess implements BlockGetter {
    private final ChunkPos pos;
    private final LevelHeightAccessor height;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private Holder<Biome>[] biomes;
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor height) {
        this.pos = pos;
        this.height = height;
    }

    /** setBlockState: returns the state that was there before */
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean moved);

    /** getStatus */
    public abstract ChunkStatus m_6415_();

    /** getPos */
    public ChunkPos m_7697_() {
        return pos;
    }

    /** getWorldForge (Forge): the level the chunk belongs to, where it has one */
    public LevelAccessor getWorldForge() {
        return null;
    }

    /** getHeight: the y of the column's top block of the height map's kind, below the floor if none */
    public int m_5885_(Heightmap.Types type, int localX, int localZ) {
        for (int y = height.m_151558_() - 1; y >= height.m_141937_(); y--) {
            if (type.m_64299_().test(m_8055_(new BlockPos(pos.m_45604_() + localX, y, pos.m_45605_() + localZ)))) {
                return y;
            }
        }
        return height.m_141937_() - 1;
    }

    /** getNoiseBiome: the biome of a 4-block cell of this chunk, by cell coordinates */
    public Holder<Biome> m_203495_(int cellX, int cellY, int cellZ) {
        Holder<Biome> biome = biomes == null ? null : biomes[cell(cellX, cellY, cellZ)];
        return biome != null ? biome : ForgeRegistries.BIOMES.m_246971_(Biomes.f_48202_);
    }

    /** fillBiomesFromNoise: each cell of the chunk takes the biome the resolver gives it */
    @SuppressWarnings("unchecked")
    public void m_183442_(BiomeResolver resolver, Climate.Sampler sampler) {
        Holder<Biome>[] filled = new Holder[16 * ((height.m_151558_() - height.m_141937_()) >> 2)];
        for (int x = 0; x < 4; x++) {
            for (int z = 0; z < 4; z++) {
                for (int y = height.m_141937_() >> 2; y < height.m_151558_() >> 2; y++) {
                    int cellX = (pos.m_45604_() >> 2) + x;
                    int cellZ = (pos.m_45605_() >> 2) + z;
                    filled[cell(cellX, y, cellZ)] = resolver.m_203407_(cellX, y, cellZ, sampler);
                }
            }
        }
        biomes = filled;
    }

    private int cell(int cellX, int cellY, int cellZ) {
        int y = Math.max(0, Math.min((height.m_151558_() - height.m_141937_() >> 2) - 1, cellY - (height.m_141937_() >> 2)));
        return (y * 4 + (cellZ & 3)) * 4 + (cellX & 3);
    }

    /** getAllStarts: the structures that start in this chunk */
    public Map<Structure, StructureStart> m_6633_() {
        return starts;
    }

    /** setStartForStructure */
    public void m_213792_(Structure structure, StructureStart start) {
        starts.put(structure, start);
        unsaved = true;
    }

    /** markPosForPostprocessing: the host runs no post-processing pass, so the mark asks for nothing more */
    public void m_8113_(BlockPos pos) {
    }

    /** setUnsaved */
    public void m_8092_(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
