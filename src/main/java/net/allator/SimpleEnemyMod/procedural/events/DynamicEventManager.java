package net.allator.SimpleEnemyMod.procedural.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.allator.SimpleEnemyMod.api.internal.SemHooks;
import net.allator.SimpleEnemyMod.procedural.events.impl.SquadSpawnEvent;
import net.allator.SimpleEnemyMod.procedural.events.system.DynamicEvent;
import net.allator.SimpleEnemyMod.registry.ModEntities;

/**
 * Knows every Dynamic Event by id, fires them for players and remembers what each player's events
 * spawned, so that it can be removed when the player disconnects.
 */
public final class DynamicEventManager {
    private static final Map<String, DynamicEvent> EVENTS = new LinkedHashMap<>();
    private static final Map<UUID, List<Entity>> SPAWNED_BY_PLAYER = new HashMap<>();

    static {
        register(new SquadSpawnEvent("ru_squad", "RU squad", ModEntities.RUUNIT::get, 4));
        register(new SquadSpawnEvent("us_squad", "US squad", ModEntities.USUNIT::get, 4));
    }

    private DynamicEventManager() {}

    public static void register(DynamicEvent event) {
        EVENTS.put(event.getId(), event);
    }

    @Nullable
    public static DynamicEvent getEvent(String id) {
        return EVENTS.get(id);
    }

    public static Set<String> getEventIds() {
        return EVENTS.keySet();
    }

    /**
     * Returns the number of entities spawned (0 when the event failed), or -1 when a
     * DynamicEventFireEvent.Pre listener canceled it.
     */
    public static synchronized int fireEvent(DynamicEvent event, ServerLevel level, ServerPlayer player, BlockPos pos) {
        if (SemHooks.preDynamicEvent(level, player, event, pos)) {
            return -1;
        }
        List<Entity> spawned = event.execute(level, player, pos);
        SPAWNED_BY_PLAYER.computeIfAbsent(player.m_20148_(), uuid -> new ArrayList<>()).addAll(spawned);
        SemHooks.postDynamicEvent(level, player, event, pos, !spawned.isEmpty());
        return spawned.size();
    }

    /**
     * Removes whatever the player's events spawned that is still in the world.
     */
    public static synchronized void onPlayerDisconnect(ServerPlayer player) {
        List<Entity> spawned = SPAWNED_BY_PLAYER.remove(player.m_20148_());
        if (spawned == null) {
            return;
        }
        for (Entity entity : spawned) {
            if (!entity.m_213877_()) {
                entity.m_146870_();
            }
        }
    }
}
