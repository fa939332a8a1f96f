// Stand-in for the game's EntityModel: a model posed for an entity each frame.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    /** setupAnim: the pose for the walk, age and head turn */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch);

    /** prepareMobModel: nothing to prepare for a plain model */
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
    }

    /** copyPropertiesTo: the swing, riding and age the pose was set with; the host sets none, so nothing passes */
    public void m_102624_(EntityModel<T> other) {
    }
}
