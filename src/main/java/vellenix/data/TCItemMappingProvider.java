package vellenix.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reports the old item each of the mod's items stands for in the legacy mappings, null where none
 * does (reports/thaumcraft/item_mappings.json), to see which items take their aspects from the old
 * tables and which from their own.
 */
public class TCItemMappingProvider extends JsonFilesProvider {
    public TCItemMappingProvider(PackOutput output) {
        super(output, "TC4 item mapping report");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        JsonObject items = new JsonObject();
        // Sorted, so the report's keys come out in the same order on every run.
        ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.m_135827_().equals("thaumcraft")).sorted()
                .forEach(id -> {
                    // Items with no legacy entry are still written, as JSON null, so every item of
                    // the mod appears in the report.
                    var key = LegacyItemMappingProvider.items().get(id.toString());
                    items.add(id.toString(), key == null ? JsonNull.INSTANCE
                            : LegacyItemMappingProvider.key(key.item(), key.metadata()));
                });
        files.put("reports/thaumcraft/item_mappings.json", items);
    }
}
