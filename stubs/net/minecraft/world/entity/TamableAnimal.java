// Stand-in for the game's TamableAnimal: an animal a player can own; here only its owner.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** getOwner: the owning player in this level, null when untamed or the owner is not here */
    public LivingEntity m_269323_() {
        // Nothing here sets owner, so this stub always gives null, unlike tamed animals in the
        // game.
        if (owner == null) {
            return null;
        }
        for (Player player : m_9236_().m_6907_()) {
            if (owner.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }

    /** isOwnedBy */
    public boolean m_21830_(LivingEntity entity) {
        return entity == m_269323_();
    }
}
