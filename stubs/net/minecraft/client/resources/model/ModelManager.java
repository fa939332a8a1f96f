// Stand-in for the game's ModelManager: the baked models by id. The host bakes no geometry: each item
// gets a blank inventory model that only knows, from its model file, whether the item's own renderer
// draws it; any other id gives the same empty model, as the game gives its missing model.
package net.minecraft.client.resources.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static final BakedModel MISSING = new BakedModel() {
    };
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    /** getModel, as Forge asks it by id */
    public BakedModel getModel(ResourceLocation id) {
        return models.getOrDefault(id, MISSING);
    }

    /**
     * The baking part of the manager's reload: every item's inventory model, read from its
     * models/item file, and the models the mods register on RegisterAdditional; then
     * ModifyBakingResult handed to the mods, whose replacements are kept. An item model whose parent
     * is the game's builtin/entity asks for the item's own renderer.
     */
    public void bake(ResourceManager resources, Consumer<ModelEvent> post) {
        Set<ResourceLocation> custom = new HashSet<>();
        resources.m_214159_("models/item", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            try (Reader reader = resource.m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only the direct parent is checked here; the game follows the whole parent chain,
                // so an item whose parent's parent is builtin/entity also gets its own renderer
                // there.
                if (json.has("parent") && json.get("parent").getAsString().equals("builtin/entity")) {
                    String path = file.m_135815_();
                    custom.add(new ResourceLocation(file.m_135827_(), path.substring("models/item/".length(), path.length() - ".json".length())));
                }
            } catch (IOException | RuntimeException error) {
                LOGGER.error("Couldn't read item model {}: {}", file, error.toString());
            }
        });
        Map<ResourceLocation, BakedModel> baked = new HashMap<>();
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            boolean entity = custom.contains(id);
            baked.put(new ModelResourceLocation(id, "inventory"), new BakedModel() {
                @Override
                public boolean m_7521_() {
                    return entity;
                }
            });
        }
        Set<ResourceLocation> additional = new HashSet<>();
        post.accept(new ModelEvent.RegisterAdditional(additional));
        additional.forEach(id -> baked.put(id, new BakedModel() {
        }));
        post.accept(new ModelEvent.ModifyBakingResult(baked));
        models.clear();
        models.putAll(baked);
    }
}
