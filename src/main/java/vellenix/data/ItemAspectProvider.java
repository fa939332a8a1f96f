/*
 * Builds the mod's bundled list of item aspect rules and encodes the whole list with
 * ItemAspectJson into one file. Each rule pairs a list of item ids with aspect quantities. rule()
 * is tagged() with no required tag. tagged() turns a flat name/amount list into Quantity objects
 * and fills the rule's other fields with false and ItemNbtPredicate.EMPTY. Rules reach the encoder
 * in the order they are added.
 */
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
        // The ArrayList keeps insertion order, so the encoded file lists the rules in the order
        // they are added below.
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
        // This walks every Tool constant except SWORD and builds "thaumcraft:void_" plus the
        // lower-cased name, so a constant X gives thaumcraft:void_x. Locale.ROOT keeps that
        // lower-casing the same whatever the machine's default locale is.
        for (var tool : VoidEquipment.Tool.values()) {
            if (tool != VoidEquipment.Tool.SWORD) voidTools.add("thaumcraft:void_" + tool.name().toLowerCase(java.util.Locale.ROOT));
        }
        // All the non-sword void tools share this one rule, so adding a Tool constant adds it here
        // with no further change.
        rules.add(rule(voidTools, "metallum", 8, "tenebrae", 4, "instrumentum", 4));
        // The sword gets its own rule, since its third aspect is telum rather than instrumentum.
        rules.add(rule(List.of("thaumcraft:void_sword"), "metallum", 8, "tenebrae", 4, "telum", 4));
        rules.add(rule(List.of("thaumcraft:thaumium_sword"), "metallum", 8, "praecantatio", 4, "telum", 4));
        rules.add(rule(List.of("minecraft:enchanted_book"), "cognitio", 3, "arbor", 1));
        // Plain base aspects of raw materials, so that every aspect a shipped recipe costs can be
        // thrown into a crucible: each primal from its shard, the compounds from the game's own.
        rules.add(rule(List.of("thaumcraft:air_shard"), "aer", 2));
        rules.add(rule(List.of("thaumcraft:fire_shard"), "ignis", 2));
        rules.add(rule(List.of("thaumcraft:water_shard"), "aqua", 2));
        rules.add(rule(List.of("thaumcraft:earth_shard"), "terra", 2));
        rules.add(rule(List.of("thaumcraft:order_shard"), "ordo", 2));
        rules.add(rule(List.of("thaumcraft:entropy_shard"), "perditio", 2));
        rules.add(rule(List.of("thaumcraft:balanced_shard"), "auram", 2));
        rules.add(rule(List.of("thaumcraft:tainted_resource"), "vitium", 2));
        rules.add(rule(List.of("minecraft:sand"), "terra", 1, "perditio", 1));
        rules.add(rule(List.of("minecraft:gunpowder"), "ignis", 2, "perditio", 2));
        rules.add(rule(List.of("minecraft:redstone_block"), "potentia", 6));
        rules.add(rule(List.of("minecraft:glowstone_dust"), "lux", 2, "sensus", 1));
        rules.add(rule(List.of("minecraft:ice"), "gelum", 2, "aqua", 1));
        rules.add(rule(List.of("minecraft:feather"), "aer", 1, "volatus", 2));
        rules.add(rule(List.of("minecraft:piston"), "motus", 2, "terra", 1));
        rules.add(rule(List.of("minecraft:ender_pearl"), "alienis", 2, "motus", 1));
        rules.add(rule(List.of("minecraft:soul_sand"), "spiritus", 2, "terra", 1, "vinculum", 1));
        rules.add(rule(List.of("minecraft:iron_ingot"), "metallum", 4));
        rules.add(rule(List.of("minecraft:gold_ingot"), "metallum", 3, "lucrum", 2));
        rules.add(rule(List.of("minecraft:emerald"), "lucrum", 3, "permutatio", 1));
        rules.add(rule(List.of("minecraft:string"), "pannus", 1, "bestia", 1));
        rules.add(rule(List.of("minecraft:leather"), "bestia", 1, "tutamen", 1));
        rules.add(rule(List.of("minecraft:bone"), "mortuus", 2, "corpus", 1));
        rules.add(rule(List.of("minecraft:rotten_flesh"), "corpus", 2, "exanimis", 1, "humanus", 1));
        rules.add(rule(List.of("minecraft:beef"), "corpus", 2, "fames", 2));
        rules.add(rule(List.of("minecraft:spider_eye"), "sensus", 2, "venenum", 2, "bestia", 1));
        rules.add(rule(List.of("minecraft:slime_ball"), "limus", 2, "victus", 1));
        rules.add(rule(List.of("minecraft:milk_bucket"), "sano", 2, "aqua", 1));
        rules.add(rule(List.of("minecraft:wheat_seeds"), "herba", 1, "messis", 1));
        rules.add(rule(List.of("minecraft:bread"), "fames", 2, "messis", 1));
        rules.add(rule(List.of("minecraft:crafting_table"), "arbor", 4, "fabrico", 4));
        rules.add(rule(List.of("minecraft:diamond_hoe"), "meto", 3, "vitreus", 2));
        // ItemAspectJson.encode turns the whole rule list into the single element stored at this
        // path.
        files.put("data/thaumcraft/item_aspects.json", ItemAspectJson.encode(rules));
    }

    /**
     * A null required tag means the rule lists items with no tag condition.
     */
    static ItemAspectRule rule(List<String> items, Object... aspects) {
        return tagged(items, null, aspects);
    }

    /** A rule for the listed items that are also in the tag. */
    static ItemAspectRule tagged(List<String> items, String requiredTag, Object... aspects) {
        var quantities = new ArrayList<ItemAspectRule.Quantity>();
        for (int i = 0; i < aspects.length; i += 2) {
            // Each pair becomes one Quantity, in the order given; ("metallum", 8, "aqua", 4) gives
            // two quantities, metallum first.
            quantities.add(new ItemAspectRule.Quantity((String) aspects[i], (Integer) aspects[i + 1]));
        }
        return new ItemAspectRule(items, requiredTag, quantities, false, ItemNbtPredicate.EMPTY);
    }
}
