package vellenix.data;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.content.FiniteFluidBlock;

/** The texture metadata of the mod's fluid blocks, whose textures are animation strips, as the game's fluids are. */
public class TCTextureMetadataProvider extends JsonFilesProvider {
    public TCTextureMetadataProvider(PackOutput output) {
        super(output, "TC4 texture metadata");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // Only FiniteFluidBlock instances get a file. An empty animation object makes the game
        // read the texture as a strip of square frames, each shown one tick.
        ForgeRegistries.BLOCKS.getKeys().stream().filter(id -> id.m_135827_().equals("thaumcraft")).sorted()
                .filter(id -> ForgeRegistries.BLOCKS.getValue(id) instanceof FiniteFluidBlock)
                .forEach(id -> files.put("assets/thaumcraft/textures/block/" + id.m_135815_() + ".png.mcmeta",
                        json("{\"animation\": {}}")));
    }
}
