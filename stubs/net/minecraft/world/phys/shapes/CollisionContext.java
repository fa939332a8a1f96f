// Stand-in for the game's CollisionContext: who a shape is asked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty: asked for no entity */
    static CollisionContext m_82749_() {
        return new CollisionContext() {
        };
    }

    /** of: asked for that entity; the host's shapes do not depend on who asks */
    static CollisionContext m_82750_(net.minecraft.world.entity.Entity entity) {
        // Unlike the game, this ignores the entity.
        return m_82749_();
    }
}
