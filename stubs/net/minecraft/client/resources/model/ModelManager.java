// Stand-in for the game's ModelManager: the baked models by id. The host bakes none, so every id gives
// the same empty model, as the game gives its missing model.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private static final BakedModel MISSING = new BakedModel() {
    };

    /** getModel, as Forge asks it by id */
    public BakedModel getModel(ResourceLocation id) {
        return MISSING;
    }
}
