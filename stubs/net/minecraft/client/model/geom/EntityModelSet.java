// Stand-in for the game's EntityModelSet: only handed to item renderers that draw models.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
