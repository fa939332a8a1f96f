/*
 * Generates the data files for the arcane bore and its base. For each block from blocks(), files()
 * adds that block's models and a loot table that drops the block itself, all into the shared files
 * map.
 */
package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;

import vellenix.content.TCArcane;

/** The arcane bore and its base: their models and loot. */
public class ArcaneBoreResources extends JsonFilesProvider {
    public ArcaneBoreResources(PackOutput output) {
        super(output, "TC4 arcane bore resources");
    }

    static List<Block> blocks() {
        return List.of(TCArcane.ARCANE_BORE.get(), TCArcane.ARCANE_BORE_BASE.get());
    }

    @Override
    void files(Map<String, JsonElement> files) {
        for (Block block : blocks()) {
            blockModels(files, block);
            dropsSelf(files, block);
        }
    }
}
