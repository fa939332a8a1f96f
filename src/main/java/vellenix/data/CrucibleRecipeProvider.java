/*
 * Generates one thaumcraft:crucible recipe JSON per entry into the data pack output, gathering
 * every entry in a single insertion-ordered map keyed by file name. Most entries are written out
 * literally, while loops derive the golem, golem core, balanced shard, duplication, waxed-block
 * and pure-metal families from parallel arrays or vanilla block maps. Each entry holds a research
 * key, result item and count, a catalyst item or tag, an order number written as legacy_order, and
 * aspect costs. The map is then turned into JSON and all file writes are returned as one combined
 * future.
 */
package vellenix.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public class CrucibleRecipeProvider implements DataProvider {

    private final PackOutput output;

    public CrucibleRecipeProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * A catalyst starting with # names a tag and is written without the #; order becomes
     * legacy_order, and several entries share the same value.
     */
    private record Entry(String research, String output, int count, String catalyst, int order,
            java.util.Map<String, Integer> aspects) {
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // Insertion order fixes write order, and putting an existing name replaces the earlier
        // entry, so each recipe needs its own name.
        LinkedHashMap<String, Entry> recipes = new LinkedHashMap<>();
        recipes.put("taint_bottle", new Entry("BOTTLETAINT", "thaumcraft:taint_bottle",
                1, "thaumcraft:essentia_phial", 33,
                java.util.Map.of("vitium", 8, "praecantatio", 8)));
        recipes.put("ethereal_bloom", new Entry("ETHEREALBLOOM",
                "thaumcraft:ethereal_bloom", 1, "thaumcraft:shimmerleaf", 29,
                java.util.Map.of("praecantatio", 16, "herba", 16, "sano", 16, "vitium", 8)));
        recipes.put("liquid_death", new Entry("LIQUIDDEATH", "thaumcraft:liquid_death_bucket",
                1, "minecraft:bucket", 30,
                java.util.Map.of("mortuus", 32, "venenum", 32, "perditio", 32)));
        recipes.put("golem_thaumium", new Entry("GOLEMTHAUMIUM",
                "thaumcraft:golem_thaumium", 1, "thaumcraft:thaumium_block", 41,
                java.util.Map.of("humanus", 8, "motus", 8, "spiritus", 8)));
        // golems and catalysts are parallel arrays paired by index and must stay the same length.
        String[] golems = {"straw", "wood", "tallow", "clay", "flesh", "stone", "iron"};
        String[] catalysts = {"minecraft:hay_block", "thaumcraft:greatwood_log",
                "thaumcraft:tallow_block", "minecraft:bricks", "thaumcraft:flesh_block",
                "minecraft:stone_bricks", "minecraft:iron_block"};
        for (int i = 0; i < golems.length; i++) {
            // Tallow (i 2) and flesh (i 4) cost 8 of each aspect and the rest cost 4; orders run
            // from 34 for straw to 40 for iron, and the research key is GOLEM plus the upper-cased
            // material, such as GOLEMCLAY.
            int amount = i == 2 || i == 4 ? 8 : 4;
            recipes.put("golem_" + golems[i], new Entry("GOLEM" + golems[i].toUpperCase(
                    java.util.Locale.ROOT), "thaumcraft:golem_" + golems[i], 1, catalysts[i],
                    34 + i, java.util.Map.of("humanus", amount, "motus", amount, "spiritus", amount)));
        }
        // Each row holds the core name and its two aspects, each costing 5; orders run from 42 for
        // gather to 48 for liquid.
        String[][] cores = {{"gather", "lucrum", "terra"}, {"fill", "fames", "vacuos"},
                {"empty", "lucrum", "vacuos"}, {"harvest", "messis", "meto"},
                {"guard", "telum", "vinculum"}, {"butcher", "corpus", "bestia"},
                {"liquid", "aqua", "vacuos"}};
        for (int i = 0; i < cores.length; i++) {
            String[] core = cores[i];
            // The butcher core is made from a guard core, and every other core from the blank
            // core.
            recipes.put("golem_core_" + core[0], new Entry("CORE" + core[0].toUpperCase(
                    java.util.Locale.ROOT), "thaumcraft:golem_core_" + core[0], 1,
                    "thaumcraft:golem_core_" + (core[0].equals("butcher") ? "guard" : "blank"),
                    42 + i, java.util.Map.of(core[1], 5, core[2], 5)));
        }
        recipes.put("bath_salts", new Entry("BATHSALTS",
                "thaumcraft:bath_salts", 1, "thaumcraft:salis_mundus", 32,
                java.util.Map.of("cognitio", 6, "auram", 6, "ordo", 6, "sano", 6)));
        recipes.put("sanity_soap", new Entry("SANESOAP",
                "thaumcraft:sanity_soap", 1, "thaumcraft:tallow_block", 33,
                java.util.Map.of("cognitio", 16, "alienis", 16, "ordo", 16, "sano", 16)));
        recipes.put("alumentum", new Entry("ALUMENTUM",
                "thaumcraft:alumentum", 1, "#minecraft:coals", 6,
                java.util.Map.of("potentia", 3, "ignis", 3, "perditio", 3)));

        String[] primals = {"aer", "ignis", "aqua", "terra", "ordo", "perditio"};
        String[] shards = {"air", "fire", "water", "earth", "order", "entropy"};
        // Each balanced shard recipe takes one primal shard as catalyst and costs 2 of each of the
        // other five primals; from air, for example, that is ignis, aqua, terra, ordo and perditio
        // at 2 each, with order equal to the shard's index. The LinkedHashMap keeps those aspects
        // in primal order in the output.
        for (int i = 0; i < 6; i++) {
            LinkedHashMap<String, Integer> costs = new LinkedHashMap<>();
            for (int j = 0; j < 6; j++) {
                if (i != j) {
                    costs.put(primals[j], 2);
                }
            }
            recipes.put("balanced_shard_from_" + shards[i], new Entry("CRUCIBLE",
                    "thaumcraft:balanced_shard", 1, "thaumcraft:" + shards[i] + "_shard", i, costs));
        }

        recipes.put("nitor", new Entry("NITOR", "thaumcraft:nitor", 1,
                "#forge:dusts/glowstone", 7, java.util.Map.of("potentia", 3, "ignis", 3, "lux", 3)));
        recipes.put("thaumium", new Entry("THAUMIUM", "thaumcraft:thaumium_ingot", 1,
                "minecraft:iron_ingot", 8, java.util.Map.of("praecantatio", 4)));
        recipes.put("void_metal", new Entry("VOIDMETAL", "thaumcraft:void_ingot", 1,
                "thaumcraft:void_seed", 9, java.util.Map.of("metallum", 8)));
        recipes.put("void_seed", new Entry("VOIDMETAL", "thaumcraft:void_seed", 1,
                "minecraft:wheat_seeds", 10, java.util.Map.of("tenebrae", 8, "vacuos", 8, "alienis", 2)));
        recipes.put("tallow", new Entry("TALLOW", "thaumcraft:magic_tallow", 1,
                "minecraft:rotten_flesh", 11, java.util.Map.of("praecantatio", 2)));

        // outputs and duplicateCosts pair by index; each duplication yields 2 of the catalyst
        // item, glowstone (i 3) accepts anything in the glowstone dust tag, and orders run 12 to
        // 16.
        String[] outputs = {"gunpowder", "slime_ball", "clay_ball", "glowstone_dust", "ink_sac"};
        List<java.util.Map<String, Integer>> duplicateCosts = List.of(
                java.util.Map.of("ignis", 4, "perditio", 4),
                java.util.Map.of("aqua", 2, "victus", 2),
                java.util.Map.of("aqua", 1, "terra", 2),
                java.util.Map.of("lux", 3, "sensus", 1),
                java.util.Map.of("aqua", 2, "sensus", 2));
        for (int i = 0; i < outputs.length; i++) {
            recipes.put("duplicate_" + outputs[i], new Entry("ALCHEMICALDUPLICATION",
                    "minecraft:" + outputs[i], 2, i == 3 ? "#forge:dusts/glowstone" : "minecraft:" + outputs[i],
                    12 + i, duplicateCosts.get(i)));
        }
        recipes.put("cobweb", new Entry("ALCHEMICALMANUFACTURE", "minecraft:cobweb", 1,
                "minecraft:string", 17, java.util.Map.of("vinculum", 2, "pannus", 2)));
        recipes.put("mossy_cobblestone", new Entry("ALCHEMICALMANUFACTURE",
                "minecraft:mossy_cobblestone", 1, "minecraft:cobblestone", 18,
                java.util.Map.of("herba", 2, "praecantatio", 1)));
        recipes.put("ice", new Entry("ALCHEMICALMANUFACTURE", "minecraft:ice", 1,
                "minecraft:snow_block", 19, java.util.Map.of("ordo", 1, "gelum", 1)));
        recipes.put("cracked_bricks", new Entry("ENTROPICPROCESSING",
                "minecraft:cracked_stone_bricks", 1, "minecraft:stone_bricks", 20,
                java.util.Map.of("perditio", 2)));
        recipes.put("bone_meal", new Entry("ENTROPICPROCESSING", "minecraft:bone_meal", 4,
                "minecraft:bone", 21, java.util.Map.of("perditio", 1)));

        // Dewaxing and oxidation recipes for every vanilla waxable block pair.
        for (java.util.Map.Entry<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> waxed
                : net.minecraft.world.item.HoneycombItem.f_150863_.get().entrySet()) {
            // Each map entry pairs the key block with its value block, and pairs where either id
            // is outside the minecraft namespace are skipped. The value block becomes the catalyst
            // of a dewax recipe that gives back the key block for 1 aqua, at order 100.
            net.minecraft.world.level.block.Block bare = waxed.getKey();
            net.minecraft.world.level.block.Block coated = waxed.getValue();
            String bareId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(bare).toString();
            String coatedId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(coated).toString();
            if (!bareId.startsWith("minecraft:") || !coatedId.startsWith("minecraft:")) continue;
            recipes.put("dewax_" + coatedId.substring(coatedId.indexOf(':') + 1),
                    new Entry("ENTROPICPROCESSING", bareId, 1, coatedId, 100,
                            java.util.Map.of("aqua", 1)));
            // When m_154904_ yields a next block, two perditio recipes are added at order 101: the
            // key block turns into that next block, and the value block turns into the block the
            // same map gives for the next block.
            net.minecraft.world.level.block.WeatheringCopper.m_154904_(bare).ifPresent(next -> {
                String nextId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(next).toString();
                String nextWaxed = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(
                        net.minecraft.world.item.HoneycombItem.f_150863_.get().get(next)).toString();
                recipes.put("oxidize_" + bareId.substring(bareId.indexOf(':') + 1),
                        new Entry("ENTROPICPROCESSING", nextId, 1, bareId, 101,
                                java.util.Map.of("perditio", 1)));
                recipes.put("oxidize_" + coatedId.substring(coatedId.indexOf(':') + 1),
                        new Entry("ENTROPICPROCESSING", nextWaxed, 1, coatedId, 101,
                                java.util.Map.of("perditio", 1)));
            });
        }
        // index advances once per recipe, so iron takes 22 and 23, gold 24 and 25, and copper 26
        // and 27. The ore tag recipe yields 2 clusters for 2 metallum and 2 ordo; the raw material
        // tag recipe yields 1 for 1 of each.
        int index = 22;
        for (String metal : List.of("iron", "gold", "copper")) {
            String research = "PURE" + metal.toUpperCase(java.util.Locale.ROOT);
            String result = "thaumcraft:" + metal + "_cluster";
            recipes.put("pure_" + metal, new Entry(research, result, 2, "#forge:ores/" + metal,
                    index++, Map.of("metallum", 2, "ordo", 2)));
            recipes.put("pure_" + metal + "_from_raw", new Entry(research, result, 1,
                    "#forge:raw_materials/" + metal, index++,
                    Map.of("metallum", 1, "ordo", 1)));
        }
        // Each transmutation gives 3 nuggets; gold uses the plain gold nugget item as its
        // catalyst, while iron and copper use forge nugget tags.
        recipes.put("transmute_iron", new Entry("TRANSIRON", "minecraft:iron_nugget", 3,
                "#forge:nuggets/iron", 29, Map.of("metallum", 2)));
        recipes.put("transmute_gold", new Entry("TRANSGOLD", "minecraft:gold_nugget", 3,
                "minecraft:gold_nugget", 30, Map.of("metallum", 2, "lucrum", 1)));
        recipes.put("transmute_copper", new Entry("TRANSCOPPER", "thaumcraft:copper_nugget", 3,
                "#forge:nuggets/copper", 31, Map.of("metallum", 2, "permutatio", 1)));

        ArrayList<CompletableFuture<?>> writes = new ArrayList<>();
        // Each entry becomes one object with type, research and legacy_order, a catalyst object
        // holding either tag or item, a result with item and count, and an aspects object copied
        // from the entry's map.
        recipes.forEach((name, recipe) -> {
            JsonObject json = new JsonObject();
            json.addProperty("type", "thaumcraft:crucible");
            json.addProperty("research", recipe.research);
            json.addProperty("legacy_order", recipe.order);
            JsonObject catalyst = new JsonObject();
            catalyst.addProperty(recipe.catalyst.startsWith("#") ? "tag" : "item",
                    recipe.catalyst.startsWith("#") ? recipe.catalyst.substring(1) : recipe.catalyst);
            json.add("catalyst", catalyst);
            JsonObject result = new JsonObject();
            result.addProperty("item", recipe.output);
            result.addProperty("count", recipe.count);
            json.add("result", result);
            JsonObject aspects = new JsonObject();
            recipe.aspects.forEach(aspects::addProperty);
            json.add("aspects", aspects);
            // Files go under the data pack root at thaumcraft/recipes/crucible/<name>.json.
            writes.add(DataProvider.m_253162_(cache, json,
                    output.m_247566_(PackOutput.Target.DATA_PACK)
                            .resolve("thaumcraft/recipes/crucible/" + name + ".json")));
        });
        // The returned future completes once every queued write has finished.
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String m_6055_() {
        return "TC4 crucible recipes";
    }
}
