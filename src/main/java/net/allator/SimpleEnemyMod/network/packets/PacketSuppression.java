package net.allator.SimpleEnemyMod.network.packets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the suppression amount a bullet impact put on the receiving player. The client
 * keeps the last amount it received.
 */
public class PacketSuppression {
    private static volatile float clientSuppression;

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

    public float getAmount() {
        return amount;
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> clientSuppression = amount);
        context.setPacketHandled(true);
    }

    /**
     * Client side: the amount of the last PacketSuppression received, 0 before the first.
     */
    public static float getClientSuppression() {
        return clientSuppression;
    }
}
