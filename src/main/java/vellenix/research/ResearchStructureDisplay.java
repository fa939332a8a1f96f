package vellenix.research;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Blocks of a compound structure that have no item to show: fluids and fire are drawn from their
 * block texture and named by their block's translation.
 */
public record ResearchStructureDisplay(String translation, String texture) {
    /**
     * Flowing water and lava draw and are named like their still forms. Lookup uses the stack's
     * item id exactly as written, so only these five ids match.
     */
    private static final Map<String, ResearchStructureDisplay> BLOCKS = Map.of(
            "minecraft:water", fluid("water", "water_still"),
            "minecraft:flowing_water", fluid("water", "water_still"),
            "minecraft:lava", fluid("lava", "lava_still"),
            "minecraft:flowing_lava", fluid("lava", "lava_still"),
            "minecraft:fire", fluid("fire", "fire_0"));

    private static ResearchStructureDisplay fluid(String block, String texture) {
        return new ResearchStructureDisplay("block.minecraft." + block, "minecraft:textures/block/" + texture + ".png");
    }

    public static Optional<ResearchStructureDisplay> of(ResearchDefinition.Stack stack) {
        return Optional.ofNullable(BLOCKS.get(stack.key().item()));
    }

    /**
     * A structure cell given as a literal item id, shown as one of that item; anything else shows
     * nothing.
     */
    public static Optional<ItemStack> literal(ResearchPage.Recipe recipe, long milliseconds) {
        if (!(recipe instanceof ResearchPage.Literal literal) || !(literal.value() instanceof String id)) return Optional.empty();
        ResourceLocation key = ResourceLocation.m_135820_(id);
        // Checked first, so an unknown or unparsable id shows nothing instead of some other item.
        if (key == null || !ForgeRegistries.ITEMS.containsKey(key)) return Optional.empty();
        return Optional.of(new ItemStack(ForgeRegistries.ITEMS.getValue(key)));
    }
}
