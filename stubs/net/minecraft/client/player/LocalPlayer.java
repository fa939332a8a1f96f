// Stand-in for the game's LocalPlayer: the player a game client plays as. The host runs no client
// player, so none is ever made.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class LocalPlayer extends Player {
    protected LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }
}
