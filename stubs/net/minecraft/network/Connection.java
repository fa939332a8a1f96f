// Stand-in for the game's Connection: one network connection. The host's client joins its server in
// the same JVM, and its channel delivers packets there, so no socket is ever opened.
package net.minecraft.network;

public class Connection {
    private boolean connected = true;

    /** isConnected: until disconnected */
    public boolean m_129536_() {
        return connected;
    }

    /** disconnect: the connection closes with the reason */
    public void m_129507_(net.minecraft.network.chat.Component reason) {
        // The reason is dropped here; the game keeps it.
        connected = false;
    }
}
