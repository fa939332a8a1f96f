// Stand-in for the game's Connection: one network connection. The host's client joins its server in
// the same JVM, and its channel delivers packets there, so no socket is ever opened.
package net.minecraft.network;

public class Connection {
    private net.minecraft.network.chat.Component disconnected;

    /** isConnected: until it is disconnected */
    public boolean m_129536_() {
        return disconnected == null;
    }

    /** disconnect, with the reason shown to the player */
    public void m_129507_(net.minecraft.network.chat.Component reason) {
        disconnected = reason;
    }
}
