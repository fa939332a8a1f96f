// Stand-in for Forge's FakePlayerFactory: one fake player per level and profile, made on first use.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final Map<ServerLevel, Map<GameProfile, FakePlayer>> PLAYERS = new HashMap<>();

    private FakePlayerFactory() {
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(level, ignored -> new HashMap<>())
            .computeIfAbsent(profile, ignored -> new FakePlayer(level, profile));
    }
}
