package vellenix.data;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.content.TCArcane;

/**
 * The essentia tubes' models. Which neighbours a tube joins is kept by its block entity, not in its
 * block state, so every state shows the one model of the tube.
 */
public class ConnectedTextureProvider extends JsonFilesProvider {
    public ConnectedTextureProvider(PackOutput output) {
        super(output, "TC4 connected textures");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        TCArcane.essentiaTubes().forEach(tube -> blockModels(files, tube));
    }
}
