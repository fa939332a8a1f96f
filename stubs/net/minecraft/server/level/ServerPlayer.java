// Stand-in for the game's ServerPlayer: the logged-in player of the host's server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    private net.minecraft.world.level.GameType gameMode = net.minecraft.world.level.GameType.SURVIVAL;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);

    net.minecraft.world.level.GameType gameType() {
        return gameMode;
    }

    /** setGameMode: false when the player is already in it */
    public boolean m_143403_(net.minecraft.world.level.GameType mode) {
        // Forge's game mode change event is not posted, so no listener can refuse the change.
        if (mode == gameMode) {
            return false;
        }
        gameMode = mode;
        mode.m_46398_(m_150110_());
        return true;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** canHarmPlayer: never while the server has PVP turned off */
    @Override
    public boolean m_7099_(Player other) {
        return f_8924_.m_129799_() && super.m_7099_(other);
    }
}
