// Stand-in for the game's EntityCollisionContext: a shape asked for on behalf of an entity.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    private final Entity entity;

    public EntityCollisionContext(Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    public Entity m_193113_() {
        return entity;
    }
}
