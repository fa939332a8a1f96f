// Stand-in for the game's Connection: one network connection. The host's channel delivers packets
// in the same JVM, so none is ever opened.
package net.minecraft.network;

public class Connection {
}
