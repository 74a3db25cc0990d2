package net.allator.SimpleEnemyMod.network.packets;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the suppression amount a bullet impact put on the receiving player. The client
 * keeps the last amount it received, by the connection it came over (a client has one).
 */
public class PacketSuppression {
    private static final Map<Connection, Float> CLIENT_SUPPRESSION = new WeakHashMap<>();

    private final float amount;

    public PacketSuppression(float amount) {
        this.amount = amount;
    }

    public PacketSuppression(FriendlyByteBuf buf) {
        this.amount = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(amount);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> CLIENT_SUPPRESSION.put(context.getNetworkManager(), amount));
        context.setPacketHandled(true);
    }

    /**
     * Client side: the amount of the last PacketSuppression received over this connection, 0 before
     * the first.
     */
    public static float getClientSuppression(Connection connection) {
        return CLIENT_SUPPRESSION.getOrDefault(connection, 0.0F);
    }
}
