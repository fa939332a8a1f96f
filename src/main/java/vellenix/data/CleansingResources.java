package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;

import vellenix.content.TCCleansing;

/** What washes warp and taint away: the pure water and the tallow block, their models and loot. */
public class CleansingResources extends JsonFilesProvider {
    public CleansingResources(PackOutput output) {
        super(output, "TC4 cleansing resources");
    }

    static List<Block> blocks() {
        return List.of(TCCleansing.PURE_WATER.get(), TCCleansing.TALLOW_BLOCK.get());
    }

    @Override
    void files(Map<String, JsonElement> files) {
        for (Block block : blocks()) {
            blockModels(files, block);
            dropsSelf(files, block);
        }
    }
}
