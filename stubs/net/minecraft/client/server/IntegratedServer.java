// Stand-in for the game's IntegratedServer: the server the host's client plays on in the same program.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
