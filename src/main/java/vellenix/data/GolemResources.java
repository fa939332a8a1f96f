/*
 * Writes item models for registered thaumcraft items whose path starts with golem_, leaving out
 * golem_fetter. The golem fetter is written as a block instead, with its block models and a loot
 * table that drops itself.
 */
package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.content.TCArcane;

/** The golems' parts and tools (placers, cores, upgrades, decorations, the bell) and the golem fetter. */
public class GolemResources extends JsonFilesProvider {
    public GolemResources(PackOutput output) {
        super(output, "TC4 golem resources");
    }

    static List<Item> items() {
        // Keys are matched on the thaumcraft namespace and the golem_ prefix. Sorting them before
        // looking up the items keeps the order the same on every run.
        return ForgeRegistries.ITEMS.getKeys().stream()
                .filter(id -> id.m_135827_().equals("thaumcraft") && id.m_135815_().startsWith("golem_")
                        && !id.m_135815_().equals("golem_fetter"))
                .sorted().map(ForgeRegistries.ITEMS::getValue).toList();
    }

    @Override
    void files(Map<String, JsonElement> files) {
        items().forEach(item -> itemModel(files, item));
        blockModels(files, TCArcane.GOLEM_FETTER.get());
        dropsSelf(files, TCArcane.GOLEM_FETTER.get());
    }
}
