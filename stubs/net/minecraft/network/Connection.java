// Stand-in for the game's Connection: one network connection. The host's client joins its server in
// the same JVM, and its channel delivers packets there, so no socket is ever opened.
package net.minecraft.network;

public class Connection {
}
