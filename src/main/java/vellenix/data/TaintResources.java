/*
 * Generates the data files for five taint blocks through two providers. This one writes each
 * block's models, and the anonymous provider returned by loot writes a self-drop loot table for
 * each block. Both read their blocks from blocks(), so a block added there gets both models and
 * loot.
 */
package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;

import vellenix.content.TCArcane;

/** The taint's blocks: their models, and as the other half their loot. */
public class TaintResources extends JsonFilesProvider {
    public TaintResources(PackOutput output, ExistingFileHelper helper) {
        super(output, "TC4 taint resources");
    }

    static List<Block> blocks() {
        return List.of(TCArcane.TAINT_FIBRES.get(), TCArcane.TAINT_CRUST.get(), TCArcane.TAINT_SOIL.get(),
                TCArcane.FLESH_BLOCK.get(), TCArcane.FLUX_GOO.get());
    }

    @Override
    void files(Map<String, JsonElement> files) {
        blocks().forEach(block -> blockModels(files, block));
    }

    /**
     * Returns a separate provider with its own name. Its files pass walks the same block list but
     * writes only loot, so models and loot tables are produced as two distinct outputs.
     */
    static DataProvider loot(PackOutput output) {
        return new JsonFilesProvider(output, "TC4 taint loot") {
            @Override
            void files(Map<String, JsonElement> files) {
                blocks().forEach(block -> dropsSelf(files, block));
            }
        };
    }
}
