// Stand-in for the game's TextureAtlas: the block atlas's location.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    /** LOCATION_BLOCKS */
    public static final ResourceLocation f_118259_ = ResourceLocation.parse("minecraft:textures/atlas/blocks.png");
}
