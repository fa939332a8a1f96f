package thaumcraft.api.crafting;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;

import vellenix.content.InfusionRecipe;

/** Hooks through which other mods supply recipes ahead of the registered ones. */
public final class MagicRecipeProviders {
    /**
     * Copy-on-write, so lookups can iterate while registration happens.
     */
    private static final List<InfusionProvider> INFUSION = new CopyOnWriteArrayList<>();

    private MagicRecipeProviders() {
    }

    public interface InfusionProvider {
        Optional<InfusionRecipe> infusion(Level level, InfusionRecipe.Input input);
    }

    public static void register(InfusionProvider provider) {
        INFUSION.add(provider);
    }

    /** The first provider, in registration order, that supplies a recipe wins. */
    public static Optional<InfusionRecipe> infusion(Level level, InfusionRecipe.Input input) {
        // A provider must answer Optional.empty() rather than null, since isPresent is called on
        // every answer. An empty overall result leaves the choice to the registered recipes.
        for (InfusionProvider provider : INFUSION) {
            Optional<InfusionRecipe> recipe = provider.infusion(level, input);
            if (recipe.isPresent()) {
                return recipe;
            }
        }
        return Optional.empty();
    }
}
