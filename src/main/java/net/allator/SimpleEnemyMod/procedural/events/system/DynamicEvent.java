package net.allator.SimpleEnemyMod.procedural.events.system;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * An event fired for one player at one position. The id names it in commands; the name is for
 * messages. Listeners see it through DynamicEventFireEvent.
 */
public abstract class DynamicEvent {
    private final String id;
    private final String name;

    protected DynamicEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }

    /**
     * Runs the event. Returns the entities it spawned; an empty list means it failed.
     */
    public abstract List<Entity> execute(ServerLevel level, ServerPlayer player, BlockPos pos);
}
