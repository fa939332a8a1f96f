package vellenix.data;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.aspect.item.ItemAspectJson;

/**
 * Writes the equipment bonus aspects, a data pack directory (item_bonus_aspects): what a stack
 * gains on top of its base aspects for being gear of a kind.
 */
public class EquipmentAspectProvider extends JsonFilesProvider {
    public EquipmentAspectProvider(PackOutput output) {
        super(output, "TC4 equipment aspects");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // "*" covers every item, and the minecraft:swords tag narrows it, so any sword gains telum
        // 1 on top of its base aspects.
        files.put("data/thaumcraft/item_bonus_aspects/weapons.json", ItemAspectJson.encode(List.of(
                ItemAspectProvider.tagged(List.of("*"), "minecraft:swords", "telum", 1))));
    }
}
