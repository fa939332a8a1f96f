/*
 * On each chunk save in a server level, the saved Heightmaps compound is replaced with a copy of
 * itself. Saves from other level types are ignored, and the compound is replaced only when it
 * exists as a compound.
 */
package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class ChunkSaveSnapshots {
	private ChunkSaveSnapshots () {
	}

	@SubscribeEvent
	public static void save (ChunkDataEvent.Save event) {
		if (!(event.getLevel() instanceof ServerLevel)) return;
		CompoundTag data = event.getData();
		// Replaces the saved Heightmaps compound (tag type 10) with a copy of itself.
		if (data.m_128425_("Heightmaps", 10))
			data.m_128365_("Heightmaps", data.m_128469_("Heightmaps").m_6426_());
	}
}
