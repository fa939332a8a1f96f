// Stand-in for the game's ClientLevel: the level a game client shows. The host runs no client level,
// so none is ever made.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public abstract class ClientLevel extends Level {
    protected ClientLevel() {
        super(true);
    }
}
