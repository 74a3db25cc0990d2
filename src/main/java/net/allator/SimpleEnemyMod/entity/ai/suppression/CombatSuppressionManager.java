/*
 * Spreads suppression from a gunfire impact point to nearby AbstractUnit entities, weakening it
 * linearly with distance, and logs notable hits through the scenario runtime manager.
 * emitGunfireSuppression scans and applies. shouldLogSuppressionApplied rate-limits log lines per
 * source-target pair. It uses a static map keyed by both entities' m_20148_ values and stamped
 * with the level time from m_46467_.
 */
package net.allator.SimpleEnemyMod.entity.ai.suppression;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;
import net.allator.SimpleEnemyMod.scenario.SemTickProfiler;

public final class CombatSuppressionManager {
    /**
     * Minimum gap, in level ticks, between two logged applications for the same source-target
     * pair.
     */
    private static final long SUPPRESSION_LOG_COOLDOWN_TICKS = 80L;
    private static final float SUPPRESSION_LOG_MIN_AMOUNT = 0.30f;
    /**
     * Keyed "sourceId:targetId", valued with the level time of that pair's last log line; entries
     * are only pruned once the map holds more than 512.
     */
    private static final Map<String, Long> LAST_APPLIED_LOG_BY_PAIR = new HashMap<>();

    private CombatSuppressionManager() {
    }

    /**
     * Returns at once when suppression is disabled, when m_5776_ is true, on any null argument or
     * on a non-positive radius. The radius check also keeps dist / radius from dividing by zero.
     */
    public static void emitGunfireSuppression(Level level, Entity source, Vec3 impactOrTargetPos, double radius) {
        if (!TacticalAiConfig.enableTacticalSuppression()) return;
        if (level == null || level.m_5776_() || source == null || impactOrTargetPos == null || radius <= 0.0) return;

        // The query box is a cube of side 2*radius, so units in its corners are found but then get
        // zero strength and are skipped.
        AABB area = new AABB(impactOrTargetPos, impactOrTargetPos).m_82400_(radius);
        List<AbstractUnit> nearby = level.m_45976_(AbstractUnit.class, area);
        for (AbstractUnit unit : nearby) {
            if (unit == source) continue;
            if (!unit.m_6084_()) continue;
            if (UnitFactionTags.isFriendlyFire(unit, source)) continue;
            if (UnitFactionTags.isSameTaggedFaction(unit, source)) continue;
            double dist = unit.m_20182_().m_82554_(impactOrTargetPos);
            // Linear falloff, for example with radius 8: a unit 6 away gets 1 - 6/8 = 0.25 of
            // suppressionImpactAmount, and any unit 7.6 or more away (strength at most 0.05) is
            // skipped.
            double strength = Math.max(0.0, 1.0 - (dist / radius));
            if (strength <= 0.05) continue;
            float amount = (float) (TacticalAiConfig.suppressionImpactAmount() * strength);
            boolean applied = unit.addGenericSuppression(source, impactOrTargetPos, amount);
            // Only hits the unit accepts are counted by the profiler and considered for logging.
            if (!applied) continue;
            SemTickProfiler.recordSuppressionEvent();
            if (shouldLogSuppressionApplied(level, source, unit, amount)) {
                SemScenarioRuntimeManager.get().logTrackedEntityEvent(
                        "SUPPRESSION_APPLIED",
                        unit,
                        "source=" + source.m_20148_()
                                + " amount=" + String.format(Locale.ROOT, "%.2f", amount)
                                + " level=" + String.format(Locale.ROOT, "%.2f", unit.getGenericSuppressionLevel())
                                + " pos=" + fmt(impactOrTargetPos)
                );
            }
        }
    }

    /**
     * Returns true only for a strong hit whose pair has not logged within 80 ticks, and then
     * records now as the pair's stamp. A hit is strong when the amount is at least 0.30 or the
     * target's level is at least 1.2 times the strong threshold.
     */
    private static boolean shouldLogSuppressionApplied(Level level, Entity source, AbstractUnit target, float appliedAmount) {
        long now = level.m_46467_();
        // Pruning drops stamps older than 400 ticks (20*20). These are already past the 80-tick
        // cooldown, so removing them never lets a pair log early.
        if (LAST_APPLIED_LOG_BY_PAIR.size() > 512) {
            Iterator<Map.Entry<String, Long>> it = LAST_APPLIED_LOG_BY_PAIR.entrySet().iterator();
            while (it.hasNext()) {
                long stamp = it.next().getValue();
                if (now - stamp > 20L * 20L) {
                    it.remove();
                }
            }
        }

        String key = source.m_20148_() + ":" + target.m_20148_();
        Long last = LAST_APPLIED_LOG_BY_PAIR.get(key);
        float currentLevel = target.getGenericSuppressionLevel();
        boolean strongTier = appliedAmount >= SUPPRESSION_LOG_MIN_AMOUNT
                || currentLevel >= (TacticalAiConfig.suppressionStrongThreshold() * 1.2f);
        if (!strongTier) return false;
        // Example: a pair logged at tick 1000 is refused at tick 1079 and allowed again at tick
        // 1080.
        if (last != null && now - last < SUPPRESSION_LOG_COOLDOWN_TICKS) return false;
        LAST_APPLIED_LOG_BY_PAIR.put(key, now);
        return true;
    }

    private static String fmt(Vec3 v) {
        // Locale.ROOT keeps the decimal separator a dot whatever the default locale is, like the
        // amount fields above.
        return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
