/*
 * Immutable snapshot of a unit's surroundings built by SquadCombatMemory: ally and hostile counts,
 * averaged ally pressure and confidence, and optionally one shared enemy memory with its age,
 * danger and source. The helper methods turn these counts into simple tactical tests.
 */
package net.allator.SimpleEnemyMod.entity.ai.squad;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

public record SquadContext(int nearbyAllies,
        int engagedAllies,
        int suppressedAllies,
        int nearbyHostiles,
        float averageAllyPressure,
        float averageAllyConfidence,
        boolean hasSharedEnemyMemory,
        @Nullable Vec3 sharedEnemyPosition,
        long sharedEnemyAgeTicks,
        float sharedDangerPressure,
        String memorySource) {
    public static SquadContext empty() {
        // The neutral default has confidence 0.5 and age Long.MAX_VALUE, so
        // hasFreshSharedEnemyMemory is false for any limit.
        return new SquadContext(0, 0, 0, 0, 0.0F, 0.5F, false, null, Long.MAX_VALUE, 0.0F, "none");
    }

    public int localFireteamSize() {
        // Counts the unit itself, which nearbyAllies leaves out.
        return this.nearbyAllies + 1;
    }

    public boolean hasFireSupport() {
        return this.engagedAllies >= 1;
    }

    public boolean isLocallyOutnumbered() {
        // Compares hostiles with allies plus self; 2 allies and 4 hostiles gives 4 > 3, so the
        // unit is outnumbered.
        return this.nearbyHostiles > this.localFireteamSize();
    }

    public boolean hasFreshSharedEnemyMemory(long maxAgeTicks) {
        return this.hasSharedEnemyMemory && this.sharedEnemyPosition != null && this.sharedEnemyAgeTicks <= maxAgeTicks;
    }
}
