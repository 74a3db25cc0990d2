// Stand-in for Minecraft's ServerPlayer (host code, not rebuilt): a connected player; what it is shown goes to standard output.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** connection: the player's own link to its client */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(level, BlockPos.f_121853_, 0.0F, gameProfile);
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** displayClientMessage: shown to the player, on the action bar or in chat. */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println("[to " + m_36316_().getName() + (actionBar ? ", action bar] " : "] ") + message.getString());
    }
}
