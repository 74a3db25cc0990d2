package net.allator.SimpleEnemyMod.api.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fires when the garrison spawner is about to populate a base.
 * Cancel to suppress the spawn.
 */
public class GarrisonSpawnEvent extends Event implements ICancellableEvent {
    /**
     * All fields are final, so a subscriber can cancel the spawn but cannot move it or change its
     * level.
     */
    private final ServerLevel level;
    private final BlockPos basePos;
    private final boolean ru;

    public GarrisonSpawnEvent(ServerLevel level, BlockPos basePos, boolean ru) {
        this.level = level;
        this.basePos = basePos;
        this.ru = ru;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos getBasePos() { return basePos; }
    public boolean isRu() { return ru; }
}
