package vellenix.content;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Flux let out of crucibles, per level. Each spill attempt puts flux goo on a free spot near the
 * crucible. A large spill runs at most 256 attempts at once; the rest stays owed in the level's
 * saved data, so it survives the crucible and a restart.
 */
public class FluxSpills extends SavedData {
    public static final String NAME = "thaumcraft_flux_spills";
    private static final int IMMEDIATE = 256;
    private static final ResourceLocation FLUX_GOO = new ResourceLocation("thaumcraft", "flux_goo");

    /** Attempts still owed, by the position they spill around. */
    private final Map<BlockPos, Long> pending = new LinkedHashMap<>();

    public FluxSpills() {
    }

    public static FluxSpills load(CompoundTag tag) {
        FluxSpills spills = new FluxSpills();
        ListTag list = tag.m_128437_("Pending", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            long attempts = entry.m_128454_("Attempts");
            if (attempts > 0) spills.pending.merge(BlockPos.m_122022_(entry.m_128454_("Pos")), attempts, Long::sum);
        }
        return spills;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        pending.forEach((pos, attempts) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Pos", pos.m_121878_());
            entry.m_128356_("Attempts", attempts);
            list.add(entry);
        });
        tag.m_128365_("Pending", list);
        return tag;
    }

    private static FluxSpills of(ServerLevel level) {
        return level.m_8895_().m_164861_(FluxSpills::load, FluxSpills::new, NAME);
    }

    /** One unit of overflow spills at once. */
    public static void spill(ServerLevel level, BlockPos pos) {
        attempt(level, pos);
    }

    /**
     * Emptied aspects spill one attempt for every two; for example 2,001 gives 1,000 attempts, 256
     * now and 744 owed.
     */
    public static void empty(ServerLevel level, BlockPos pos, int aspects) {
        long attempts = aspects / 2;
        long now = Math.min(IMMEDIATE, attempts);
        for (long i = 0; i < now; i++) attempt(level, pos);
        if (attempts > now) {
            FluxSpills spills = of(level);
            spills.pending.merge(pos.m_7949_(), attempts - now, Long::sum);
            spills.m_77762_();
        }
    }

    // A random spot within two blocks; flux settles only where there is air. Until the goo block
    // is registered an attempt has no effect.
    private static void attempt(ServerLevel level, BlockPos pos) {
        if (!ForgeRegistries.BLOCKS.containsKey(FLUX_GOO)) return;
        Block goo = ForgeRegistries.BLOCKS.getValue(FLUX_GOO);
        BlockPos target = pos.m_7918_(level.f_46441_.m_188503_(5) - 2, level.f_46441_.m_188503_(3) - 1,
                level.f_46441_.m_188503_(5) - 2);
        if (level.m_46805_(target) && level.m_46859_(target)) level.m_7731_(target, goo.m_49966_(), 3);
    }
}
