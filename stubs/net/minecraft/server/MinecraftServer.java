// Stand-in for Minecraft's MinecraftServer (host code, not rebuilt): its levels, tick, players, commands and console source.
package net.minecraft.server;

import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** One level, the overworld; the server is the console's command source and prints to standard output. */
public class MinecraftServer implements CommandSource {
    private final ServerLevel overworld = new ServerLevel(this, Level.f_46428_);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** tickServer: one server tick with Forge's tick events around the server and its level. */
    public void m_5705_(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
        overworld.m_8793_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** createCommandSourceStack: the console, permission 4, at the world spawn 0,0,0. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, new Vec3(0.0D, 0.0D, 0.0D), new Vec2(0.0F, 0.0F), m_129783_(), 4,
                "Server", Component.m_237113_("Server"), this, null);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** getProfilePermissions: operators get level 4, everyone else 0. */
    public int m_129944_(GameProfile profile) {
        return playerList.m_11303_(profile) ? 4 : 0;
    }

    @Override
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }
}
