/*
 * Records the centre of each desert pyramid, jungle pyramid and swamp hut seen as chunks load, and
 * later places at most one aura node per centre during generation. Chunk loads only add rows to a
 * concurrent queue. index merges a level's rows into that level's saved data, and it runs on every
 * server tick, on stopping and on each generate call. generate gives the node to the chunk that
 * holds the centre nearest that chunk's midpoint. An index that fails to parse is kept exactly as
 * read and stops all further generation.
 */
package vellenix.content;

import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ImposterProtoChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/** Places one aura node above the center of each vanilla temple, once per center. */
public class TempleAura
{
	private TempleAura()
	{
	}

	static boolean temple(ResourceLocation id)
	{
		return id != null && id.m_135827_().equals("minecraft")
			&& Set.of("desert_pyramid", "jungle_pyramid", "swamp_hut").contains(id.m_135815_());
	}

	static BlockPos center(BoundingBox box)
	{
		// Adds half the span, rounded down, to the minimum corner: a box starting at x 100 and
		// spanning 21 gives 110.
		return new BlockPos(box.m_162395_() + box.m_71056_() / 2,
			box.m_162396_() + box.m_71057_() / 2, box.m_162398_() + box.m_71058_() / 2);
	}

	static int hash(BlockPos pos)
	{
		// Linear mix of the coordinates in int arithmetic; large values wrap around silently.
		return pos.m_123341_() * 8976890 + pos.m_123342_() * 981131 + pos.m_123343_();
	}

	static Optional<BlockPos> nearest(Collection<BlockPos> centers, BlockPos query)
	{
		// Compares squared distances; on a tie the first centre in iteration order wins, and an
		// empty collection gives an empty result.
		double best = Double.MAX_VALUE;
		BlockPos result = null;
		for (BlockPos pos : centers)
		{
			double distance = pos.m_123331_(query);
			if (distance < best)
			{
				best = distance;
				result = pos;
			}
		}
		return Optional.ofNullable(result);
	}

	static class Index extends SavedData
	{
		/**
		 * Maps each temple key to its centre; insertion order fixes the save order and breaks ties
		 * in nearest.
		 */
		final Map<String, BlockPos> centers = new LinkedHashMap<>();
		/**
		 * Keys merged during this session; this set is not saved.
		 */
		final Set<String> observed = new HashSet<>();
		/**
		 * Packed positions of centres that already had a node attempt; saved, so each centre is
		 * tried only once across restarts.
		 */
		final Set<Long> attempted = new HashSet<>();
		/**
		 * Copy of a tag that failed to parse; while it is set, save writes it back unchanged and
		 * index adds nothing.
		 */
		CompoundTag unreadable;
		boolean diskScanComplete;

		static Index load(CompoundTag tag)
		{
			Index index = new Index();
			index.diskScanComplete = tag.m_128471_("DiskScanComplete");
			// These two fields are read before validation, so they survive a failed parse, though
			// save then ignores them.
			for (long pos : tag.m_128467_("AttemptedNodes"))
				index.attempted.add(pos);
			// A missing Temples tag, a list of another element type, a row lacking a string Key or
			// long Center, or a duplicate key each throws and lands in the catch.
			try
			{
				// 10 = compound, 8 = string, 4 = long tag types
				if (!(tag.m_128423_("Temples") instanceof ListTag list)
					|| !(list.isEmpty() || list.m_7264_() == 10))
					throw new IllegalArgumentException("Invalid temple index");
				for (int i = 0; i < list.size(); ++i)
				{
					CompoundTag row = list.m_128728_(i);
					if (!row.m_128425_("Key", 8)
						|| !row.m_128425_("Center", 4)
						|| index.centers.putIfAbsent(row.m_128461_("Key"),
							BlockPos.m_122022_(row.m_128454_("Center"))) != null)
						throw new IllegalArgumentException("Invalid temple record");
				}
			}
			catch (RuntimeException failure)
			{
				// Drops partly read rows so a half-loaded index is never used.
				index.centers.clear();
				index.unreadable = tag.m_6426_();
				LogUtils.getLogger().error(
					"Temple index unreadable; retaining original data", failure);
			}
			return index;
		}

		@Override
		public CompoundTag m_7176_(CompoundTag tag)
		{
			if (unreadable != null)
				return unreadable.m_6426_();
			ListTag list = new ListTag();
			centers.forEach((key, pos) -> {
				CompoundTag row = new CompoundTag();
				row.m_128359_("Key", key);
				row.m_128356_("Center", pos.m_121878_());
				list.add(row);
			});
			tag.m_128365_("Temples", list);
			tag.m_128379_("DiskScanComplete", diskScanComplete);
			tag.m_128388_("AttemptedNodes",
				attempted.stream().mapToLong(Long::longValue).toArray());
			return tag;
		}
	}

	private record Incoming(ServerLevel level, String key, BlockPos center)
	{
	}

	private static final ConcurrentLinkedQueue<Incoming> INCOMING =
		new ConcurrentLinkedQueue<>();

	public static void chunkLoaded(ChunkEvent.Load event)
	{
		ChunkAccess chunk = event.getChunk();
		// Unwraps proto-chunk wrappers to reach the wrapped chunk, whose structure starts and
		// level are read below.
		if (chunk instanceof ImposterProtoChunk wrapper)
			chunk = wrapper.m_62768_();
		if (!(chunk.getWorldForge() instanceof ServerLevel level))
			return;
		Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
		// Queues only valid starts with at least one piece. The key joins the structure id with
		// the start chunk's packed position, and the centre comes only from the first piece's box.
		for (Map.Entry<Structure, StructureStart> row : chunk.m_6633_().entrySet())
		{
			ResourceLocation id = registry.m_7981_(row.getKey());
			StructureStart start = row.getValue();
			if (temple(id) && start.m_73603_() && !start.m_73602_().isEmpty())
				INCOMING.add(new Incoming(level, id + "@" + start.m_163625_().m_45588_(),
					center(start.m_73602_().get(0).m_73547_())));
		}
	}

	/** Loads a level's temple index and merges the queued temple starts for that level into it. */
	static Index index(ServerLevel level)
	{
		// Created empty when no saved data exists; later calls get the same instance.
		Index index = level.m_8895_().m_164861_(
			Index::load, Index::new, "thaumcraft_temple_index");
		// Preserve the original bytes and stop mutating anything known to be invalid.
		if (index.unreadable != null)
			return index;
		for (Incoming row : INCOMING)
		{
			// remove returns true for only one caller, so each queued row is merged once; rows for
			// other levels stay queued.
			if (row.level() == level && INCOMING.remove(row))
			{
				index.observed.add(row.key());
				// put returns the old centre, so only a new key or a moved centre marks the data
				// dirty.
				if (!row.center().equals(index.centers.put(row.key(), row.center())))
					index.m_77762_();
			}
		}
		return index;
	}

	public static boolean generate(ServerLevel level, ChunkPos chunk, RandomSource random)
	{
		Index index = index(level);
		if (index.unreadable != null)
			return false;
		Map<String, BlockPos> centers = index.centers;
		// The query point is the chunk's middle column at its surface height.
		BlockPos query = new BlockPos(chunk.m_45604_() + 8,
			LegacySurfaceHeight.at(level, chunk.m_45604_() + 8, chunk.m_45605_() + 8),
			chunk.m_45605_() + 8);
		Optional<BlockPos> closest = nearest(centers.values(), query);
		if (closest.isEmpty())
			return false;
		BlockPos center = closest.get();
		// Goes on only in the chunk that holds the nearest centre, only when that centre is
		// loaded, and only the first time; attempted is updated before generation, so a failed
		// createRandom is not retried.
		if (!new ChunkPos(center).equals(chunk) || !level.m_46805_(center)
			|| !index.attempted.add(center.m_121878_()))
			return false;
		index.m_77762_();
		// The node goes 3 blocks above the surface at the centre's column, not at the centre's own
		// height.
		BlockPos target = new BlockPos(center.m_123341_(),
			LegacySurfaceHeight.at(level, center.m_123341_(), center.m_123343_()) + 3, center.m_123343_());
		AuraNodeGeneration.createRandom(level, target, random, false, false, false);
		return true;
	}

	public static void tick(TickEvent.ServerTickEvent event)
	{
		// Runs once per tick, in the end phase, and merges queued starts for every level.
		if (event.phase != TickEvent.Phase.END)
			return;
		for (ServerLevel level : event.getServer().m_129785_())
			index(level);
	}

	public static void stopping(ServerStoppingEvent event)
	{
		// Merges anything still queued before the server shuts down.
		for (ServerLevel level : event.getServer().m_129785_())
			index(level);
	}

	public static void stopped(ServerStoppedEvent event)
	{
		// Drops rows whose level belongs to the stopped server, releasing their level references.
		INCOMING.removeIf(row -> row.level().m_7654_() == event.getServer());
	}
}
