package net.allator.SimpleEnemyMod.spawn;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Spreads AI reactions over server ticks: reactions are queued when something happens and run
 * later from tick(), at most MAX_REACTIONS_PER_TICK on each tick, in queue order.
 */
public final class TacticalReactionManager {
    private static final int MAX_REACTIONS_PER_TICK = 16;

    private static final Queue<Runnable> QUEUE = new ConcurrentLinkedQueue<>();

    private TacticalReactionManager() {}

    public static void queueReaction(Runnable reaction) {
        QUEUE.add(reaction);
    }

    /**
     * Called at the start of every server tick, so reactions queued during a tick run on the next
     * one. Reactions left over wait for the following ticks.
     */
    public static void tick() {
        for (int i = 0; i < MAX_REACTIONS_PER_TICK; i++) {
            Runnable reaction = QUEUE.poll();
            if (reaction == null) {
                return;
            }
            reaction.run();
        }
    }
}
