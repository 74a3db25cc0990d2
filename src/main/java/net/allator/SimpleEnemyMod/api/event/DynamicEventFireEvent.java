/*
 * Event payloads posted on the NeoForge bus around firing a dynamic event for a player at a block
 * position. The abstract base holds the level, player, event and position shared by both phases.
 * Pre implements ICancellableEvent, so subscribers can mark it cancelled, while Post adds a
 * success flag and cannot be cancelled.
 */
package net.allator.SimpleEnemyMod.api.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.allator.SimpleEnemyMod.procedural.events.system.DynamicEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fires when a Dynamic Event is fired for a player at a position.
 *
 * <p>Subclasses:
 * <ul>
 *   <li>{@link Pre} – can be cancelled.</li>
 *   <li>{@link Post} – carries whether the event succeeded; nothing to cancel.</li>
 * </ul>
 */
public abstract class DynamicEventFireEvent extends Event {

    private final ServerLevel level;
    private final ServerPlayer player;
    private final DynamicEvent event;
    private final BlockPos pos;

    /**
     * Protected, so only subclasses such as the nested phases construct it; all four fields are
     * final, so subscribers cannot redirect the event to another level, player or position.
     */
    protected DynamicEventFireEvent(ServerLevel level, ServerPlayer player, DynamicEvent event, BlockPos pos) {
        this.level = level;
        this.player = player;
        this.event = event;
        this.pos = pos;
    }

    public ServerLevel getLevel() { return level; }
    public ServerPlayer getPlayer() { return player; }
    public DynamicEvent getEvent() { return event; }
    public BlockPos getPos() { return pos; }

    public static class Pre extends DynamicEventFireEvent implements ICancellableEvent {
        public Pre(ServerLevel level, ServerPlayer player, DynamicEvent event, BlockPos pos) {
            super(level, player, event, pos);
        }
    }

    public static class Post extends DynamicEventFireEvent {
        /**
         * Fixed at construction; subscribers can read the outcome but not change it.
         */
        private final boolean success;

        public Post(ServerLevel level, ServerPlayer player, DynamicEvent event, BlockPos pos, boolean success) {
            super(level, player, event, pos);
            this.success = success;
        }

        public boolean isSuccess() { return success; }
    }
}
