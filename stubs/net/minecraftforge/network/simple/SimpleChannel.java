// Stand-in for Forge's SimpleChannel (network code, not rebuilt): no real network, send() encodes, decodes and runs the receiving side's handler at once.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        messages.put(messageType, new Message<>(encoder, decoder, messageConsumer, networkDirection.orElse(NetworkDirection.PLAY_TO_CLIENT)));
    }

    /**
     * A client-bound message reaches the target player's client side (no sender). A server-bound one
     * is taken as sent by the target player's client: the server-side handler gets that player as sender.
     * Either way the handler gets the target player's connection, so each player's client side is told apart.
     */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registered.encoder.accept(message, buf);
        M received = registered.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(
                registered.direction == NetworkDirection.PLAY_TO_SERVER ? target.getPlayer() : null, target.getPlayer().f_8906_.f_9742_);
        registered.consumer.accept(received, () -> context);
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, NetworkDirection direction) {
    }
}
