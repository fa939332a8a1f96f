// Stand-in for the game's ServerData: a remote server the client joined. The host's client only plays
// on its integrated server, so it never has one.
package net.minecraft.client.multiplayer;

public class ServerData {
    /** ip: the address the player entered */
    public String f_105363_;

    /**
     * Only the address is taken, while the game's constructor also takes a name.
     */
    public ServerData(String ip) {
        this.f_105363_ = ip;
    }
}
