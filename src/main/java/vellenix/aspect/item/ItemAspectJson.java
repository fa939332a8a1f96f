/*
 * Converts item aspect rules to and from a JSON object with format 1 and an entries array. Each
 * entry holds items and aspect/amount pairs, plus optional required_tag, generated and nbt fields.
 * encode leaves out required_tag when null, generated when false and nbt when empty. decode passes
 * the input through ItemAspectProviders.prepareRules before parsing. decodeKnown does the same,
 * then drops whole files or entries whose mod conditions fail, item ids that don't exist and
 * aspects missing from the catalog.
 */
package vellenix.aspect.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import thaumcraft.api.aspects.ItemAspectProviders;

public class ItemAspectJson {
private ItemAspectJson() {}
    public static JsonObject encode(List<ItemAspectRule> rules) {
        var root = new JsonObject(); root.addProperty("format",1); var entries=new JsonArray();
        for (var rule : rules) {
            var row=new JsonObject(); var items=new JsonArray(); rule.items().forEach(items::add); row.add("items",items);
            if (rule.requiredTag()!=null) row.addProperty("required_tag",rule.requiredTag());
            if (rule.generated()) row.addProperty("generated",true);
            if (!rule.nbt().isEmpty()) row.add("nbt",rule.nbt().json());
            var aspects=new JsonArray(); for(var q:rule.aspects()){var o=new JsonObject(); o.addProperty("aspect",q.aspect()); o.addProperty("amount",q.amount()); aspects.add(o);} row.add("aspects",aspects); entries.add(row);
        }
        root.add("entries",entries); return root;
    }
    public static List<ItemAspectRule> decode(com.google.gson.JsonElement json) {
        return decodePrepared(ItemAspectProviders.prepareRules(json.getAsJsonObject()));
    }
    private static List<ItemAspectRule> decodePrepared(com.google.gson.JsonElement json) {
        // Any format other than exactly 1 is rejected; a missing or non-numeric format fails
        // earlier inside integer with "Expected an integer".
        var root=json.getAsJsonObject(); if (integer(root.get("format"))!=1) throw new IllegalArgumentException("Unsupported item aspect format");
        var result=new ArrayList<ItemAspectRule>();
        for (var entry:root.getAsJsonArray("entries")) {
            var row=entry.getAsJsonObject();
            var items=new ArrayList<String>(); row.getAsJsonArray("items").forEach(e->items.add(string(e)));
            var aspects=new ArrayList<ItemAspectRule.Quantity>();
            for (var e:row.getAsJsonArray("aspects")){var o=e.getAsJsonObject(); aspects.add(new ItemAspectRule.Quantity(string(o.get("aspect")),integer(o.get("amount"))));}
            // A missing required_tag becomes null. A row's own generated flag wins over the
            // root-level one, and with neither present the rule is not generated.
            result.add(new ItemAspectRule(items,row.has("required_tag")?string(row.get("required_tag")):null,aspects,
                    row.has("generated")?row.get("generated").getAsBoolean():root.has("generated")&&root.get("generated").getAsBoolean(),
                    row.has("nbt")?new ItemNbtPredicate(row.getAsJsonObject("nbt")):ItemNbtPredicate.EMPTY));
        }
        return List.copyOf(result);
    }
    /**
     * Numbers and booleans are refused rather than coerced, so an item id written as 5 throws
     * instead of becoming "5".
     */
    private static String string(com.google.gson.JsonElement value){if(value==null||!value.isJsonPrimitive()||!value.getAsJsonPrimitive().isString())throw new IllegalArgumentException("Expected a string");return value.getAsString();}

    public static List<ItemAspectRule> decodeKnown(com.google.gson.JsonElement json, vellenix.aspect.AspectCatalog catalog, java.util.function.Predicate<String> exists) {
        // Uses AspectModConditions::loaded as the mod check.
        return decodeKnown(json, catalog, exists, AspectModConditions::loaded);
    }

    public static List<ItemAspectRule> decodeKnown(com.google.gson.JsonElement json, vellenix.aspect.AspectCatalog catalog, java.util.function.Predicate<String> exists, java.util.function.Predicate<String> modLoaded) {
        var result = new ArrayList<ItemAspectRule>();
        var root = ItemAspectProviders.prepareRules(json.getAsJsonObject());
        // A file whose root conditions fail returns empty before decodePrepared runs, so malformed
        // entries in a disabled file never throw.
        if (!AspectModConditions.matches(root, modLoaded)) return List.of();
        // decodePrepared adds exactly one rule per entry, in order, which lets index i pair each
        // rule with its raw entry object for the per-entry condition check below.
        var rules = decodePrepared(root);
        var entries = root.getAsJsonArray("entries");
        for (int i = 0; i < rules.size(); i++) {
            var rule = rules.get(i);
            if (!AspectModConditions.matches(entries.get(i).getAsJsonObject(), modLoaded)) continue;
            // The wildcard * is kept without an existence test; for example, items [*, a:x, a:y]
            // where only a:x exists becomes [*, a:x].
            var targets = rule.items().stream().filter(id -> id.equals("*") || exists.test(id)).toList();
            // A rule is kept when any target remains, even if every aspect was filtered out and
            // its aspect list ends up empty.
            if (!targets.isEmpty()) result.add(new ItemAspectRule(targets, rule.requiredTag(), rule.aspects().stream().filter(q -> catalog.find(q.aspect()).isPresent()).toList(), rule.generated(), rule.nbt()));
        }
        return List.copyOf(result);
    }
    /**
     * intValueExact throws ArithmeticException for fractions such as 2.5 or values outside int
     * range, so amounts must be whole ints.
     */
    private static int integer(com.google.gson.JsonElement value){if(value==null||!value.isJsonPrimitive()||!value.getAsJsonPrimitive().isNumber())throw new IllegalArgumentException("Expected an integer");return value.getAsBigDecimal().intValueExact();}
}
