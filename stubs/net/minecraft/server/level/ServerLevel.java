// Stand-in for Minecraft's ServerLevel (host code, not rebuilt): the server's level, its tick, players joining and leaving, time and weather.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private int clearWeatherTime;
    private int rainTime;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /**
     * tick: game time (and day time while the daylight rule is on) advance, every entity that is
     * not removed ticks, then removed entities leave the level.
     */
    public void m_8793_(BooleanSupplier haveTime) {
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) {
            dayTime++;
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) {
                drop(entity);
            }
        }
    }

    private void drop(Entity entity) {
        entities.remove(entity);
        entity.onRemovedFromWorld();
    }

    /** getAllEntities: a copy of the live entities. */
    public Iterable<Entity> m_8583_() {
        List<Entity> live = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_()) live.add(entity);
        }
        return live;
    }

    /** addNewPlayer: the player joins the level as an entity. */
    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

    /** removePlayerImmediately */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
        drop(player);
    }

    /** getEntity by UUID */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : entities) {
            if (!entity.m_213877_() && entity.m_20148_().equals(uuid)) return entity;
        }
        return null;
    }

    /** setDayTime */
    public void m_8615_(long time) {
        dayTime = time;
    }

    /** setWeatherParameters */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }
}
