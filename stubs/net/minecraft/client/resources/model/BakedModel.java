// Stand-in for the game's BakedModel: a model ready to draw; the host bakes no geometry.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
