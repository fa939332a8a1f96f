// Stand-in for the game's TextureManager: the textures registered by name; nothing reaches a GPU.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    /** register: a dynamic texture under a fresh name made from the prefix */
    public ResourceLocation m_118490_(String prefix, DynamicTexture texture) {
        int next = counters.merge(prefix, 1, Integer::sum);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", "dynamic/" + prefix + "_" + next);
        textures.put(id, texture);
        return id;
    }

    /** release: the texture is closed and forgotten */
    public void m_118513_(ResourceLocation id) {
        DynamicTexture texture = textures.remove(id);
        if (texture != null) texture.close();
    }
}
