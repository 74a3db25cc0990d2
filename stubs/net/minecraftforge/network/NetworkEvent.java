// Stand-in for Forge's NetworkEvent (network code, not rebuilt): only the Context a packet handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        @Nullable
        private final ServerPlayer sender;
        private final Connection connection;

        public Context(@Nullable ServerPlayer sender, Connection connection) {
            this.sender = sender;
            this.connection = connection;
        }

        /** The connection the packet came over: the one of the player it was sent to or by. */
        public Connection getNetworkManager() {
            return connection;
        }

        /** The player who sent a server-bound packet; null on the client side. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Packets are handled on the main thread already, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Every packet is handled here, so the flag changes nothing. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
