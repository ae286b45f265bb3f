// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: only what control_engineering calls, written from its calls.
package net.minecraft.client.multiplayer;

/** The client's server connection: the level it feeds and whether it is still open. */
public class ClientPacketListener implements net.minecraft.network.PacketListener {
    private final ClientLevel level;
    private boolean acceptingMessages = true;

    public ClientPacketListener(ClientLevel level) {
        this.level = level;
    }

    public ClientLevel getLevel() {
        return level;
    }

    public boolean isAcceptingMessages() {
        return acceptingMessages;
    }

    public void close() {
        acceptingMessages = false;
    }
}
