/*
 * Checks at game-test time that the retained material registrations exist and carry their expected
 * item and block tags, and that three excluded metals leave no trace. One test walks a fixed
 * table, checking registry presence and tag membership per row, and compares the row count against
 * 25. It then checks the excluded nugget and cluster ids and tags, the quicksilver drop's tag
 * split and one vanilla negative case. Success is reported only at the end.
 */
package vellenix.content;

import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.VelleNix;

/**
 * The template name is used as given, without the class name prefixed.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class LegacyOreRegistrationServerTests {

    // Rows of (legacy ore dictionary name, registry path, tag, item or block).
    // Tin, silver and lead are excluded; their absence is checked below.
    private static final String ROWS = """
oreCinnabar cinnabar_ore forge:ores/cinnabar block
oreInfusedAir air_infused_stone forge:ores/infused_air block
oreInfusedFire fire_infused_stone forge:ores/infused_fire block
oreInfusedWater water_infused_stone forge:ores/infused_water block
oreInfusedEarth earth_infused_stone forge:ores/infused_earth block
oreInfusedOrder order_infused_stone forge:ores/infused_order block
oreInfusedEntropy entropy_infused_stone forge:ores/infused_entropy block
oreAmber amber_ore forge:ores/amber block
quicksilver quicksilver forge:quicksilver item
gemAmber amber forge:gems/amber item
nuggetCopper copper_nugget forge:nuggets/copper item
nuggetThaumium thaumium_nugget forge:nuggets/thaumium item
nuggetVoid void_nugget forge:nuggets/void item
nuggetQuicksilver quicksilver_drop forge:nuggets/quicksilver item
nuggetGold gold_coin forge:nuggets/gold item
ingotThaumium thaumium_ingot forge:ingots/thaumium item
ingotVoid void_ingot forge:ingots/void item
logWood greatwood_log minecraft:logs block
logWood silverwood_log minecraft:logs block
plankWood greatwood_planks minecraft:planks block
plankWood silverwood_planks minecraft:planks block
slabWood greatwood_slab minecraft:wooden_slabs block
slabWood silverwood_slab minecraft:wooden_slabs block
treeSapling greatwood_sapling minecraft:saplings block
treeSapling silverwood_sapling minecraft:saplings block
""";

    /**
     * The template only supplies a place to run. Every check reads registries and loaded tags, not
     * the test area.
     */
    @GameTest(template = "wand_test_empty")
    public static void remainingLegacyOreRegistrationsMatchLoadedItemAndBlockTags(GameTestHelper helper) {
        int rows = 0;
        // Stripping first keeps the text block's final newline from producing an empty row. \R
        // splits on any line break.
        for (String line : ROWS.strip().split("\\R")) {
            String[] fields = line.strip().split(" ");
            // The registry id always takes the thaumcraft namespace, while the tag id keeps its
            // own namespace from the row.
            ResourceLocation id = ResourceLocation.parse("thaumcraft:" + fields[1]);
            ResourceLocation tag = ResourceLocation.parse(fields[2]);

            helper.m_246336_(ForgeRegistries.ITEMS.containsKey(id),
                    "Registered old material: " + fields[0]);
            // Every row, including block rows, must have its item in the item tag of the same
            // name.
            helper.m_246336_(new ItemStack(ForgeRegistries.ITEMS.getValue(id))
                            .m_204117_(ItemTags.create(tag)),
                    "Loaded item membership: " + line);
            // Block rows also need a block under the same id whose state is in the block tag of
            // the same name. That is 16 of the 25 rows.
            if (fields[3].equals("block")) {
                helper.m_246336_(ForgeRegistries.BLOCKS.containsKey(id),
                        "Registered material block: " + fields[0]);
                helper.m_246336_(ForgeRegistries.BLOCKS.getValue(id)
                                .m_49966_().m_204336_(BlockTags.create(tag)),
                        "Loaded block membership: " + line);
            }
            rows++;
        }
        // Catches rows added to or dropped from the table without the expected count changing.
        helper.m_246336_(rows == 25, "Exactly the remaining 25 retained registration rows");

        // Excluded metals have no thaumcraft nugget or cluster item, and no
        // thaumcraft item carries their tags.
        for (String metal : List.of("tin", "silver", "lead")) {
            for (String shape : List.of("nugget", "cluster")) {
                helper.m_246336_(!ForgeRegistries.ITEMS.containsKey(
                                ResourceLocation.parse("thaumcraft:" + metal + "_" + shape)),
                        "Excluded integration item " + metal + " " + shape);
                TagKey<Item> metalTag = ItemTags.create(
                        ResourceLocation.parse("forge:" + shape + "s/" + metal));
                // Scans every item in the thaumcraft namespace, not just the table rows.
                helper.m_246336_(ForgeRegistries.ITEMS.getValues().stream()
                                .filter(item -> ForgeRegistries.ITEMS.getKey(item)
                                        .m_135827_().equals("thaumcraft"))
                                .noneMatch(item -> new ItemStack(item).m_204117_(metalTag)),
                        "No base item leaks into excluded metal tag");
            }
        }

        // The quicksilver drop carries only the nugget tag, not the full quicksilver tag.
        ItemStack quicksilverDrop = new ItemStack(TCItems.nugget(NuggetType.QUICKSILVER));
        // Both halves must hold: the drop is outside forge:quicksilver and inside
        // forge:nuggets/quicksilver.
        helper.m_246336_(!quicksilverDrop.m_204117_(
                        ItemTags.create(ResourceLocation.parse("forge:quicksilver")))
                        && quicksilverDrop.m_204117_(ItemTags.create(
                        ResourceLocation.parse("forge:nuggets/quicksilver"))),
                "One-ninth drop uses the nugget tag only");
        // A vanilla stone slab must not pick up a wood tag.
        helper.m_246336_(!new ItemStack(Items.f_41922_).m_204117_(ItemTags.f_13175_),
                "Stone slab not wood");

        // Reached only when every check above has passed. Its counts are fixed text, not computed,
        // so they must be updated along with the table.
        VelleNix.LOGGER.info("PASS remainingLegacyOreRegistrationsMatchLoadedItemAndBlockTags: 25 remaining rows, 16 block memberships, six exclusions and quicksilver boundary");
        helper.m_177412_();
    }
}
