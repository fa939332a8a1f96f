/*
 * Writes an item model for each of six armour pieces, the fortress helmet, chestplate and leggings
 * and the void robe's three, through itemModel into the files map. No block models or loot tables
 * are made here.
 */
package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;

import vellenix.content.TCItems;

/** The fortress armour's and the void robe's item models. */
public class FortressResources extends JsonFilesProvider {
    public FortressResources(PackOutput output) {
        super(output, "TC4 fortress resources");
    }

    static List<Item> items() {
        return List.of(TCItems.FORTRESS_HELMET.get(), TCItems.FORTRESS_CHESTPLATE.get(), TCItems.FORTRESS_LEGGINGS.get(),
                TCItems.VOID_ROBE_HELMET.get(), TCItems.VOID_ROBE_CHESTPLATE.get(), TCItems.VOID_ROBE_LEGGINGS.get());
    }

    @Override
    void files(Map<String, JsonElement> files) {
        items().forEach(item -> itemModel(files, item));
    }
}
