/*
 * Keeps a server-wide, in-memory map of recent enemy sightings, sounds and suppression, bucketed
 * by dimension, faction and coarse grid cell, so units of one faction can reuse each other's
 * observations. updateAndGetContext is the per-tick entry point: it prunes old entries, records
 * the unit's own sighting or last known target position, then counts nearby allies and hostiles
 * and attaches the best shared memory to a SquadContext. The sound and suppression recorders write
 * into the same map. The maps are plain static HashMaps shared by every caller, and nothing else
 * is persisted.
 */
package net.allator.SimpleEnemyMod.entity.ai.squad;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.decision.CombatDecisionContext;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;

import org.slf4j.Logger;

public final class SquadCombatMemory {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * One entry per key from memoryKey; later reports in the same cell overwrite the position and
     * source but keep a decayed share of the earlier danger.
     */
    private static final Map<String, MemoryEntry> MEMORY_BY_CELL = new HashMap<>();
    /**
     * Last tick at which each unit logged a shared-memory use, for the 80-tick log cooldown.
     */
    private static final Map<UUID, Long> LAST_SHARED_LOG_BY_UNIT = new HashMap<>();
    private static final long SHARED_LOG_COOLDOWN_TICKS = 80L;

    private SquadCombatMemory() {
    }

    public static SquadContext updateAndGetContext(AbstractUnit unit, @Nullable LivingEntity target, boolean hasLos,
            double distance, @Nullable CombatDecisionContext baseContext) {
        // Nothing is tracked when the unit is null or its level reports m_5776_().
        if (unit == null || unit.m_9236_().m_5776_()) {
            return SquadContext.empty();
        }
        if (!TacticalAiConfig.enableSquadContext() && !TacticalAiConfig.enableSquadCombatMemory()) {
            return SquadContext.empty();
        }
        long now = unit.m_9236_().m_46467_();
        // Pruning runs before recording, so an entry this call refreshes cannot be removed in the
        // same call.
        cleanup(now);
        if (TacticalAiConfig.enableSquadCombatMemory()) {
            recordUnitObservation(unit, target, hasLos, baseContext, now);
        }
        // The context is built even when only squad context is enabled; findBestMemory then
        // returns null and the context carries no shared memory.
        SquadContext context = buildLocalContext(unit, now);
        maybeLogSharedMemoryUse(unit, context, now);
        return context;
    }

    public static void recordSoundMemory(AbstractUnit unit, Vec3 soundPosition, @Nullable Object source, double strength) {
        if (unit == null || soundPosition == null || unit.m_9236_().m_5776_()) {
            return;
        }
        if (!TacticalAiConfig.enableSquadCombatMemory()) {
            return;
        }
        // Strength is clamped to [0.12, 1]; strength 0.05 gives 0.12 and strength 3 gives 1.
        float pressure = (float) Math.max(0.12D, Math.min(1.0D, strength));
        updateMemory(unit, soundPosition, null, unit.m_9236_().m_46467_(), pressure, "sound");
    }

    public static void recordSuppressionMemory(AbstractUnit unit, Vec3 dangerPosition, @Nullable Object source, float amount) {
        if (unit == null || dangerPosition == null || unit.m_9236_().m_5776_()) {
            return;
        }
        if (!TacticalAiConfig.enableSquadCombatMemory()) {
            return;
        }
        // Amount is doubled then clamped to [0.18, 1]; amount 0.3 gives 0.6 and 0.05 gives 0.18.
        float pressure = Math.max(0.18F, Math.min(1.0F, amount * 2.0F));
        updateMemory(unit, dangerPosition, null, unit.m_9236_().m_46467_(), pressure, "suppression");
    }

    @Nullable
    public static Vec3 getSharedEnemyPosition(AbstractUnit unit) {
        // Reads the context already stored on the unit rather than rebuilding it, so the position
        // is as fresh as the last updateAndGetContext result stored there.
        SquadContext context = unit == null ? SquadContext.empty() : unit.getSquadContext();
        return context != null && context.hasSharedEnemyMemory() ? context.sharedEnemyPosition() : null;
    }

    private static void recordUnitObservation(AbstractUnit unit, @Nullable LivingEntity target, boolean hasLos,
            @Nullable CombatDecisionContext baseContext, long now) {
        // A living target in the same level and in sight records the target's position with at
        // least 0.20 pressure, or 0.35 when no decision context exists.
        if (target != null && target.m_6084_() && target.m_9236_() == unit.m_9236_() && hasLos) {
            float pressure = baseContext == null ? 0.35F : Math.max(0.20F, baseContext.threatPressure());
            updateMemory(unit, target.m_20182_(), target.m_20148_(), now, pressure, "visual_contact");
            return;
        }

        Vec3 lastKnown = unit.getLastKnownTargetPos();
        // Without sight, the last known position is reused while it is within squadMemoryTicks;
        // pressure is three quarters of threat pressure with a floor of 0.12, so 0.4 gives 0.3.
        if (lastKnown != null && now - unit.getLastSeenTargetTick() <= TacticalAiConfig.squadMemoryTicks()) {
            float pressure = baseContext == null ? 0.22F : Math.max(0.12F, baseContext.threatPressure() * 0.75F);
            updateMemory(unit, lastKnown, target == null ? null : target.m_20148_(), now, pressure, "last_known_position");
        }
    }

    private static SquadContext buildLocalContext(AbstractUnit unit, long now) {
        double radius = TacticalAiConfig.squadContextRadius();
        AABB box = unit.m_20191_().m_82400_(radius);
        int allies = 0;
        int engagedAllies = 0;
        int suppressedAllies = 0;
        int hostiles = 0;
        float totalPressure = 0.0F;
        float totalConfidence = 0.0F;
        int tacticalAllies = 0;

        // Every other living AbstractUnit in the box is either an ally or, if isSameTaggedFaction
        // fails, a hostile; the unit itself is excluded from all counts.
        for (AbstractUnit candidate : unit.m_9236_().m_45976_(AbstractUnit.class, box)) {
            if (candidate == unit || !candidate.m_6084_()) {
                continue;
            }
            if (UnitFactionTags.isSameTaggedFaction(unit, candidate)) {
                allies++;
                CombatDecisionContext context = candidate.getLastCombatDecisionContext();
                if (context != null) {
                    totalPressure += context.threatPressure();
                    totalConfidence += context.combatConfidence();
                    tacticalAllies++;
                }
                if (candidate.m_5448_() != null && candidate.m_5448_().m_6084_()) {
                    engagedAllies++;
                }
                if (candidate.getGenericSuppressionLevel() >= TacticalAiConfig.suppressionStrongThreshold()) {
                    suppressedAllies++;
                }
            } else {
                hostiles++;
            }
        }

        // Averages cover only allies that have a decision context; with none, the unit's own
        // pressure and confidence stand in.
        float avgPressure = tacticalAllies == 0 ? unit.getThreatPressure() : totalPressure / tacticalAllies;
        float avgConfidence = tacticalAllies == 0 ? unit.getCombatConfidence() : totalConfidence / tacticalAllies;
        MemoryEntry memory = findBestMemory(unit, now);
        if (memory == null) {
            return new SquadContext(allies, engagedAllies, suppressedAllies, hostiles, avgPressure, avgConfidence,
                    false, null, Long.MAX_VALUE, 0.0F, "none");
        }
        // Age is floored at zero so a memory stamped later than now never reports a negative age.
        long age = Math.max(0L, now - memory.lastUpdatedTick);
        return new SquadContext(allies, engagedAllies, suppressedAllies, hostiles, avgPressure, avgConfidence,
                true, memory.enemyPosition, age, memory.dangerPressure, memory.sourceReason);
    }

    // Picks the same-faction memory with the best mix of danger, freshness and proximity.
    @Nullable
    private static MemoryEntry findBestMemory(AbstractUnit unit, long now) {
        if (!TacticalAiConfig.enableSquadCombatMemory()) {
            return null;
        }
        String faction = factionKey(unit);
        ResourceLocation dimension = unit.m_9236_().m_46472_().m_135782_();
        // Distances are compared squared to avoid a square root for the entries that are rejected.
        double maxDistanceSqr = TacticalAiConfig.squadMemoryShareRadius() * TacticalAiConfig.squadMemoryShareRadius();
        int maxAge = TacticalAiConfig.squadMemoryTicks();
        MemoryEntry best = null;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (MemoryEntry entry : MEMORY_BY_CELL.values()) {
            if (!entry.dimension.equals(dimension) || !entry.faction.equals(faction)) {
                continue;
            }
            long age = now - entry.lastUpdatedTick;
            // Entries older than squadMemoryTicks are ignored here even though cleanup keeps them
            // until twice that age.
            if (age < 0L || age > maxAge) {
                continue;
            }
            double distSqr = unit.m_20182_().m_82557_(entry.enemyPosition);
            if (distSqr > maxDistanceSqr) {
                continue;
            }
            double agePenalty = (double) age / Math.max(1, maxAge);
            double distancePenalty = Math.sqrt(distSqr) / Math.max(1.0D, TacticalAiConfig.squadMemoryShareRadius());
            // Danger dominates the score; danger 0.6, age 100 of 200 and distance 16 of 32 give
            // 1.2 - 0.5 - 0.5 = 0.2. With strict greater-than, ties keep whichever entry the
            // HashMap yields first.
            double score = entry.dangerPressure * 2.0D - agePenalty - distancePenalty;
            if (score > bestScore) {
                bestScore = score;
                best = entry;
            }
        }
        return best;
    }

    private static void updateMemory(AbstractUnit observer, Vec3 position, @Nullable UUID targetUuid, long now,
            float pressure, String reason) {
        if (observer == null || position == null) {
            return;
        }
        String key = memoryKey(observer.m_9236_(), observer, position);
        MemoryEntry previous = MEMORY_BY_CELL.get(key);
        // Earlier danger decays by 0.88 per update instead of being replaced, so a 0.9 entry hit
        // by a 0.3 report becomes 0.792; any previous entry still in the map counts, even one too
        // old for findBestMemory.
        float blendedPressure = previous == null ? pressure : Math.max(pressure, previous.dangerPressure * 0.88F);
        MemoryEntry updated = new MemoryEntry(observer.m_9236_().m_46472_().m_135782_(), factionKey(observer),
                position, targetUuid, observer.m_20148_(), now, Math.max(0.0F, Math.min(1.0F, blendedPressure)), reason);
        // The record is replaced whole, so the tick, position, target and observer all come from
        // the latest report.
        MEMORY_BY_CELL.put(key, updated);
    }

    private static void maybeLogSharedMemoryUse(AbstractUnit unit, SquadContext context, long now) {
        if (context == null || !context.hasSharedEnemyMemory() || context.sharedEnemyPosition() == null) {
            return;
        }
        Long last = LAST_SHARED_LOG_BY_UNIT.get(unit.m_20148_());
        // Each unit logs at most once per 80 ticks, tracked by UUID.
        if (last != null && now - last < SHARED_LOG_COOLDOWN_TICKS) {
            return;
        }
        LAST_SHARED_LOG_BY_UNIT.put(unit.m_20148_(), now);
        SemScenarioRuntimeManager.get().logTrackedEntityEvent("SQUAD_MEMORY_SHARED", unit,
                "source=" + context.memorySource()
                + " age=" + context.sharedEnemyAgeTicks()
                + " danger=" + String.format(Locale.ROOT, "%.2f", context.sharedDangerPressure())
                + " pos=" + formatVec(context.sharedEnemyPosition())
                + " allies=" + context.nearbyAllies()
                + " engagedAllies=" + context.engagedAllies());
    }

    private static void cleanup(long now) {
        // Entries live for twice the share window, so a stale cell can still lift the pressure of
        // a fresh report before it is dropped.
        int ttl = TacticalAiConfig.squadMemoryTicks() * 2;
        Iterator<Map.Entry<String, MemoryEntry>> iterator = MEMORY_BY_CELL.entrySet().iterator();
        while (iterator.hasNext()) {
            MemoryEntry entry = iterator.next().getValue();
            if (now - entry.lastUpdatedTick > ttl) {
                iterator.remove();
            }
        }
        // The log-cooldown map is pruned only once it grows past 512 units.
        if (LAST_SHARED_LOG_BY_UNIT.size() > 512) {
            LAST_SHARED_LOG_BY_UNIT.entrySet().removeIf(entry -> now - entry.getValue() > ttl);
        }
    }

    // Key is dimension, faction and a coarse grid cell; vertical cells are half the horizontal size.
    private static String memoryKey(Level level, AbstractUnit unit, Vec3 pos) {
        // The grid is at least 8 blocks wide and vertical cells are at least 4 tall; with grid 16,
        // x = -1 falls in cell -1 and y = 70 in cell floor(70 / 8) = 8.
        int grid = Math.max(8, TacticalAiConfig.squadMemoryGridSize());
        int cx = (int) Math.floor(pos.f_82479_ / grid);
        int cz = (int) Math.floor(pos.f_82481_ / grid);
        int cy = (int) Math.floor(pos.f_82480_ / Math.max(4, grid / 2));
        // The faction is part of the key, so different factions never share or overwrite a cell.
        return level.m_46472_().m_135782_() + ":" + factionKey(unit) + ":" + cx + ":" + cy + ":" + cz;
    }

    private static String factionKey(AbstractUnit unit) {
        // Checks run in this order, so a unit matching more than one tag gets the first match;
        // untagged units all share "UNKNOWN" memories.
        if (UnitFactionTags.isPmcUnit(unit)) return "PMC";
        if (UnitFactionTags.isRuUnit(unit)) return "RU";
        if (UnitFactionTags.isUsUnit(unit)) return "US";
        return "UNKNOWN";
    }

    private static String formatVec(Vec3 vec) {
        return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    /**
     * Danger pressure is kept within [0, 1] by the clamp in updateMemory.
     */
    private record MemoryEntry(ResourceLocation dimension, String faction, Vec3 enemyPosition, @Nullable UUID targetUuid,
            UUID observerUuid, long lastUpdatedTick, float dangerPressure, String sourceReason) {
    }
}
