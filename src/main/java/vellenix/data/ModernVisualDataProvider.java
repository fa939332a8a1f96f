/*
 * Scans the original resource mappings for PNG files under the item textures folder. For each one
 * whose file name matches a registered thaumcraft item, it writes a book picture row using that
 * texture's 16 by 16 region. Rows follow the iteration order of the mappings' key set. An
 * IOException from reading the mappings is rethrown unchecked and stops the run.
 */
package vellenix.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.resources.OriginalResources;

/**
 * The book's item pictures (book/item_images/original.json): an original item texture that a
 * research page shows whole, as a picture of the modern item of the same name.
 */
public class ModernVisualDataProvider extends JsonFilesProvider {
    private static final String ITEMS = "assets/thaumcraft/textures/items/";

    public ModernVisualDataProvider(PackOutput output) {
        super(output, "TC4 modern visual data");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonArray rows = new JsonArray();
        try {
            for (String path : OriginalResources.mappings().keySet()) {
                // Paths outside the item texture folder, and any file that is not a PNG, are
                // skipped.
                if (!path.startsWith(ITEMS) || !path.endsWith(".png")) continue;
                // This strips the folder prefix and the four characters of ".png", so
                // ".../textures/items/amber.png" gives thaumcraft:amber.
                var item = ResourceLocation.fromNamespaceAndPath("thaumcraft", path.substring(ITEMS.length(), path.length() - 4));
                // A texture with no registered item of the same id gets no row.
                if (!ForgeRegistries.ITEMS.containsKey(item)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("image", "thaumcraft:textures/items/" + item.m_135815_() + ".png");
                // The picture's region starts at the top-left corner and spans 16 by 16.
                row.addProperty("u", 0);
                row.addProperty("v", 0);
                row.addProperty("width", 16);
                row.addProperty("height", 16);
                JsonArray items = new JsonArray();
                items.add(item.toString());
                row.add("items", items);
                rows.add(row);
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        files.put("assets/thaumcraft/book/item_images/original.json", rows);
    }
}
