// Stand-in for the game's BakedModel: a model ready to draw; the host bakes no geometry.
package net.minecraft.client.resources.model;

public interface BakedModel {
    /** getParticleIcon: the sprite broken-off bits of it show; the host's one atlas-wide sprite */
    default net.minecraft.client.renderer.texture.TextureAtlasSprite m_6160_() {
        return new net.minecraft.client.renderer.texture.TextureAtlasSprite();
    }
}
