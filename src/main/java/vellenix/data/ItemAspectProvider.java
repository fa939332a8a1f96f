package vellenix.data;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;

import vellenix.aspect.item.ItemAspectJson;
import vellenix.aspect.item.ItemAspectRule;
import vellenix.aspect.item.ItemNbtPredicate;
import vellenix.content.VoidEquipment;

/** Writes the bundled item aspect table, data/thaumcraft/item_aspects.json (format 1). */
public class ItemAspectProvider extends JsonFilesProvider {
    public ItemAspectProvider(PackOutput output) {
        super(output, "TC4 item aspects");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        var rules = new ArrayList<ItemAspectRule>();
        rules.add(rule(List.of("minecraft:chest"), "arbor", 6, "vacuos", 4));
        rules.add(rule(List.of("minecraft:cherry_log"), "arbor", 4));
        rules.add(rule(List.of("minecraft:stick"), "arbor", 1));
        rules.add(rule(List.of("minecraft:dirt"), "terra", 1));
        rules.add(rule(List.of("minecraft:cobblestone"), "terra", 1));
        rules.add(rule(List.of("minecraft:bucket"), "metallum", 8, "vacuos", 1));
        rules.add(rule(List.of("minecraft:water_bucket"), "metallum", 8, "aqua", 4));
        // Void tools share one value, the sword trades the tool aspect for the weapon's.
        var voidTools = new ArrayList<String>();
        for (var tool : VoidEquipment.Tool.values()) {
            if (tool != VoidEquipment.Tool.SWORD) voidTools.add("thaumcraft:void_" + tool.name().toLowerCase(java.util.Locale.ROOT));
        }
        rules.add(rule(voidTools, "metallum", 8, "tenebrae", 4, "instrumentum", 4));
        rules.add(rule(List.of("thaumcraft:void_sword"), "metallum", 8, "tenebrae", 4, "telum", 4));
        rules.add(rule(List.of("thaumcraft:thaumium_sword"), "metallum", 8, "praecantatio", 4, "telum", 4));
        rules.add(rule(List.of("minecraft:enchanted_book"), "cognitio", 3, "arbor", 1));
        files.put("data/thaumcraft/item_aspects.json", ItemAspectJson.encode(rules));
    }

    static ItemAspectRule rule(List<String> items, Object... aspects) {
        return tagged(items, null, aspects);
    }

    /** A rule for the listed items that are also in the tag. */
    static ItemAspectRule tagged(List<String> items, String requiredTag, Object... aspects) {
        var quantities = new ArrayList<ItemAspectRule.Quantity>();
        for (int i = 0; i < aspects.length; i += 2) {
            quantities.add(new ItemAspectRule.Quantity((String) aspects[i], (Integer) aspects[i + 1]));
        }
        return new ItemAspectRule(items, requiredTag, quantities, false, ItemNbtPredicate.EMPTY);
    }
}
