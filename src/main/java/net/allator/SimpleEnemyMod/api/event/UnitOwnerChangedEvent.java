/*
 * Carries a PMC unit with its previous and new owner UUIDs for bus subscribers. It does not
 * implement ICancellableEvent, so listeners can only observe the change.
 */
package net.allator.SimpleEnemyMod.api.event;

import java.util.UUID;

import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Fires when a {@link PmcUnitEntity}'s owner UUID changes. */
public class UnitOwnerChangedEvent extends Event {
    private final PmcUnitEntity unit;
    /**
     * Both owners may be null, so handlers must null-check before comparing them.
     */
    @Nullable private final UUID oldOwner;
    @Nullable private final UUID newOwner;

    public UnitOwnerChangedEvent(PmcUnitEntity unit, @Nullable UUID oldOwner, @Nullable UUID newOwner) {
        this.unit = unit;
        this.oldOwner = oldOwner;
        this.newOwner = newOwner;
    }

    public PmcUnitEntity getUnit() { return unit; }
    @Nullable public UUID getOldOwner() { return oldOwner; }
    @Nullable public UUID getNewOwner() { return newOwner; }
}
