/*
 * Creates the mod's single network channel and registers its two packets on it: suppression
 * amounts go from server to client, and unit orders go from client to server. Packet ids depend on
 * the order of registration. sendToPlayer sends any registered message to one player.
 */
package net.allator.SimpleEnemyMod.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.allator.SimpleEnemyMod.network.packets.PacketIssueOrder;
import net.allator.SimpleEnemyMod.network.packets.PacketSuppression;

/**
 * The mod's one network channel. register() must run once at start, before any packet is sent.
 */
public class ModNetworking {
    /**
     * Both sides accept only this exact version string, so it has to change whenever a packet's
     * wire format changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("simpleenemymod", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Ids count up from 0 in the order of the calls below, so client and server must register
        // the same packets in the same order.
        int id = 0;
        CHANNEL.registerMessage(id++, PacketSuppression.class, PacketSuppression::encode, PacketSuppression::new,
                PacketSuppression::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, PacketIssueOrder.class, PacketIssueOrder::encode, PacketIssueOrder::new,
                PacketIssueOrder::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * This works only for message classes already registered through register().
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
