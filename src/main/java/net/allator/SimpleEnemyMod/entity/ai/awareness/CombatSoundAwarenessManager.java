/*
 * Spreads a gunshot from a source to nearby AbstractUnit listeners. For each listener it decides
 * whether the sound counts as hostile and computes a strength from 0 to 1. Strength falls off
 * linearly with distance and is scaled down when the listener has no sight of the source. Heard
 * gunshots are counted in SemTickProfiler and logged through SemScenarioRuntimeManager before the
 * listener's hearCombatNoise is called.
 */
package net.allator.SimpleEnemyMod.entity.ai.awareness;

import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;
import net.allator.SimpleEnemyMod.scenario.SemTickProfiler;

/**
 * Emits gunfire noise to nearby hostile units, weakened by distance and by lack of line of sight.
 */
public final class CombatSoundAwarenessManager {
    /**
     * Only has static members, so no instances are made.
     */
    private CombatSoundAwarenessManager() {}

    /**
     * Public entry point, which always passes gunshot as true.
     */
    public static void emitGunshot(Level level, Entity source, Vec3 position, double radius) {
        emitSound(level, source, position, radius, true);
    }

    private static void emitSound(Level level, Entity source, Vec3 position, double radius, boolean gunshot) {
        if (!TacticalAiConfig.enableTacticalHearing()) return;
        // A source, position and positive radius are required, since the strength formula divides
        // by radius. Calls where level.m_5776_() is true are ignored.
        if (level == null || level.m_5776_() || source == null || position == null || radius <= 0.0D) return;

        if (gunshot) {
            SemTickProfiler.recordGunfireEvent();
            SemScenarioRuntimeManager.get().logTrackedEntityEvent("GUNFIRE_BROADCAST", source, "radius=" + String.format(Locale.ROOT, "%.2f", radius) + " pos=" + formatVec(position));
        }

        // The query box can take in units beyond radius, for example at its corners. Those units
        // get a strength of 0 and still reach hearCombatNoise.
        AABB box = new AABB(position, position).m_82400_(radius);
        List<AbstractUnit> listeners = level.m_45976_(AbstractUnit.class, box);
        for (AbstractUnit listener : listeners) {
            if (!listener.m_6084_() || listener == source) continue;
            if (!isHostileSoundFor(listener, source)) continue;
            double distance = listener.m_20182_().m_82554_(position);
            // A non-living source always gets 0.55, because the sight check needs a LivingEntity.
            double obstructionPenalty = source instanceof LivingEntity living && listener.m_142582_(living) ? 1.0D : 0.55D;
            // For example, with radius 32 and distance 8 the strength is 1 - 0.25 = 0.75. Without
            // sight of the source it becomes 0.75 × 0.55 = 0.4125.
            double strength = Math.max(0.0D, 1.0D - distance / radius) * obstructionPenalty;
            // Audible gunshots the listener declines from this source are skipped entirely.
            if (gunshot && strength >= TacticalAiConfig.soundMinStrength() && !listener.shouldAcceptCombatNoiseFrom(source, true)) continue;
            // Gunshots below soundMinStrength are neither counted nor logged. They are still
            // delivered to hearCombatNoise.
            if (gunshot && strength >= TacticalAiConfig.soundMinStrength()) {
                SemTickProfiler.recordSoundAwarenessEvent();
                SemScenarioRuntimeManager.get().logTrackedEntityEvent("GUNFIRE_HEARD", listener, "source=" + source.m_20148_() + " strength=" + String.format(Locale.ROOT, "%.2f", strength) + " pos=" + formatVec(position));
            }
            listener.hearCombatNoise(position, source, gunshot, strength);
        }
    }

    /**
     * Checks run in order and the first match decides the result, so faction and friendly-fire
     * rules override m_6779_.
     */
    private static boolean isHostileSoundFor(AbstractUnit listener, Entity source) {
        if (source == null || source == listener) return false;
        // Same-faction and friendly-fire sources are never treated as hostile.
        if (UnitFactionTags.isSameTaggedFaction(listener, source) || UnitFactionTags.isFriendlyFire(listener, source)) return false;
        // Units that UnitFactionTags marks as PMC never treat a player's shots as hostile.
        if (source instanceof Player && UnitFactionTags.isPmcUnit(listener)) return false;
        if (source instanceof LivingEntity living) {
            return listener.m_6779_(living);
        }
        // Non-living sources count only when they carry a unit tag.
        return UnitFactionTags.isTaggedUnit(source);
    }

    /**
     * Locale.ROOT keeps the decimal point a dot whatever the system locale is, so log lines parse
     * the same everywhere. For example, (1.5, 64, -3.25) becomes "1.50,64.00,-3.25".
     */
    private static String formatVec(Vec3 vec) {
        return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }
}
