// Stand-in for Forge's PacketDistributor (network code, not rebuilt): names the player a packet goes to.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only the PLAYER target exists here, whereas Forge also has others such as ALL and SERVER.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> new PacketTarget(player.get()));

    private final Function<Supplier<T>, PacketTarget> targets;

    private PacketDistributor(Function<Supplier<T>, PacketTarget> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return targets.apply(input);
    }

    public static class PacketTarget {
        private final ServerPlayer player;

        PacketTarget(ServerPlayer player) {
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }
}
