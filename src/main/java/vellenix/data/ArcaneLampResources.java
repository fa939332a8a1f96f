/*
 * Generates the data files for the three arcane lamps, of light, growth and fertility. For each
 * lamp from blocks(), files() adds its block models and a loot table that drops the lamp itself,
 * all into the files map.
 */
package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;

import vellenix.content.TCArcane;

/** The arcane lamps, of light, growth and fertility: their models and loot. */
public class ArcaneLampResources extends JsonFilesProvider {
    public ArcaneLampResources(PackOutput output) {
        super(output, "TC4 arcane lamp resources");
    }

    static List<Block> blocks() {
        return List.of(TCArcane.ARCANE_LAMP.get(), TCArcane.GROWTH_LAMP.get(), TCArcane.FERTILITY_LAMP.get());
    }

    @Override
    void files(Map<String, JsonElement> files) {
        for (Block block : blocks()) {
            blockModels(files, block);
            dropsSelf(files, block);
        }
    }
}
