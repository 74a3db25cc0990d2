// Stand-in for Minecraft's ServerGamePacketListenerImpl (network code, not rebuilt): only the player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public class ServerGamePacketListenerImpl {
    /** connection */
    public final Connection f_9742_ = new Connection();
}
