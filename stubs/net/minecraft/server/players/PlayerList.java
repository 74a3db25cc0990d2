// Stand-in for Minecraft's PlayerList (host code, not rebuilt): the connected players and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Joining and leaving post no events here; the console that connects players posts them. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    /** getPlayerByName */
    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    /** placeNewPlayer: the player is listed and enters its level. */
    public void m_11261_(ServerPlayer player) {
        players.add(player);
        ((ServerLevel) player.m_9236_()).m_8834_(player);
    }

    /** remove: the player leaves the list and its level. */
    public void m_11286_(ServerPlayer player) {
        ((ServerLevel) player.m_9236_()).m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /** op */
    public void m_5749_(GameProfile profile) {
        ops.add(profile.getId());
    }

    /** isOp */
    public boolean m_11303_(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
