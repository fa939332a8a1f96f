package vellenix.research;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * One row of the recipe browser: its kind (arcane, crucible, infusion, infusion_enchantment,
 * aspect_combine, item_aspects), the research that unlocks it, item inputs as one list of choices
 * per slot, the output, and aspects keyed by tag. instability and xp are read only for infusion
 * kinds; dynamic marks rows built for one stack's own data.
 */
public record BrowserRecipe(String kind, String id, String research, List<List<ItemStack>> inputs,
        ItemStack output, Map<String, Integer> aspectInputs, Map<String, Integer> aspectOutputs,
        int instability, int xp, boolean dynamic) {
    public BrowserRecipe {
        // Slots and maps are copied so a row cannot change after it is built. The copies also
        // refuse null entries.
        inputs = inputs.stream().map(List::copyOf).toList();
        aspectInputs = Map.copyOf(aspectInputs);
        aspectOutputs = Map.copyOf(aspectOutputs);
    }
}
