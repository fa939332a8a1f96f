// Stand-in for the game's EntityModelSet: the baked model layers. The host ships no vanilla layer
// definitions, so each layer bakes to an empty part.
package net.minecraft.client.model.geom;

public class EntityModelSet {
    /** bakeLayer */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        return new ModelPart(java.util.List.of(), PartPose.f_171404_, java.util.Map.of(), 64, 32);
    }
}
