// Stand-in for the game's GameType: a player's game mode and the abilities it gives.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL,
    CREATIVE;

    /** updatePlayerAbilities: creative players build instantly, fly and take no harm */
    public void m_46398_(Abilities abilities) {
        boolean creative = this == CREATIVE;
        abilities.f_35937_ = creative;
        abilities.f_35936_ = creative;
        abilities.f_35934_ = creative;
        if (!creative) {
            abilities.f_35935_ = false;
        }
        abilities.f_35938_ = true;
    }
}
