// Stand-in for Forge's ModelEvent: fired on the mod bus of a client as its models are baked.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class ModelEvent extends Event {
    /** Before baking: mods name the models they draw themselves, so those are baked too. */
    public static class RegisterAdditional extends ModelEvent {
        private final java.util.Set<ResourceLocation> models;

        public RegisterAdditional(java.util.Set<ResourceLocation> models) {
            this.models = models;
        }

        public void register(ResourceLocation model) {
            models.add(model);
        }
    }

    /** Once the models are baked: mods may replace any of them before they are used. */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
