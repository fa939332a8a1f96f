/*
 * Writes models and a self-drop loot table for ten blocks, covering the utility devices, the wards
 * and the paving stones. It goes through blocks() once and calls both helpers for each block, so
 * every listed block gets both outputs in a single provider.
 */
package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;

import vellenix.content.TCArcane;

/** The utility devices, the wards and the paving stones: their models and loot. */
public class UtilityDeviceResources extends JsonFilesProvider {
    public UtilityDeviceResources(PackOutput output) {
        super(output, "TC4 utility device resources");
    }

    static List<Block> blocks() {
        return List.of(TCArcane.LEVITATOR.get(), TCArcane.ARCANE_PRESSURE_PLATE.get(), TCArcane.HUNGRY_CHEST.get(),
                TCArcane.ARCANE_DOOR.get(), TCArcane.METAL_GRATE.get(), TCArcane.WARDING_BARRIER.get(),
                TCArcane.TRAVEL_PAVING.get(), TCArcane.WARDING_PAVING.get(), TCArcane.WARDED.get(), TCArcane.WARDED_GLASS.get());
    }

    @Override
    void files(Map<String, JsonElement> files) {
        for (Block block : blocks()) {
            blockModels(files, block);
            dropsSelf(files, block);
        }
    }
}
