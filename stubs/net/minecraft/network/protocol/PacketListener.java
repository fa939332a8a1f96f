// Stand-in for the game's PacketListener: the side that handles received packets.
package net.minecraft.network.protocol;

public interface PacketListener {
}
