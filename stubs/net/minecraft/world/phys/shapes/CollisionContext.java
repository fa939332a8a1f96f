// Stand-in for the game's CollisionContext: who a shape is asked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty: asked for no entity */
    static CollisionContext m_82749_() {
        return new CollisionContext() {
        };
    }
}
