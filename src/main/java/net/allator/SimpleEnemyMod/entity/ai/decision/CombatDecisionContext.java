/*
 * Scores how threatened and how confident an AbstractUnit is against one target, and turns those
 * scores into flags for advancing, holding an ambush, close-quarters mode and a killzone. evaluate
 * builds a context from the unit's health, the distance, line of sight, suppression, nearby unit
 * counts and the target's held gun, always with an empty squad context. withSquadContext then
 * returns a new context whose scores and flags are shifted by squad data. Both scores stay within
 * 0..1, and the reason string records the inputs for debugging.
 */
package net.allator.SimpleEnemyMod.entity.ai.decision;

import com.tacz.guns.api.item.IGun;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.allator.SimpleEnemyMod.entity.ai.profile.role.RoleBehaviorProfile;
import net.allator.SimpleEnemyMod.entity.ai.squad.SquadContext;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;

public record CombatDecisionContext(float threatPressure, float combatConfidence, boolean shouldAdvance, boolean shouldHoldAmbush, boolean cqbMode, boolean killzone, RoleBehaviorProfile roleProfile, @Nullable SquadContext squadContext, String reason) {
    /**
     * Neutral fallback with zero pressure, 0.5 confidence, every flag false and reason no_target;
     * evaluate also returns it when unit or target is null or target.m_6084_() is false.
     */
    public static CombatDecisionContext empty(AbstractUnit unit) {
        RoleBehaviorProfile profile = RoleBehaviorProfile.forUnit(unit);
        return new CombatDecisionContext(0.0f, 0.5f, false, false, false, false, profile, SquadContext.empty(), "no_target");
    }

    public static CombatDecisionContext evaluate(AbstractUnit unit, LivingEntity target, boolean hasLos, double distance) {
        if (unit == null || target == null || !target.m_6084_()) {
            return CombatDecisionContext.empty(unit);
        }
        RoleBehaviorProfile profile = RoleBehaviorProfile.forUnit(unit);
        // The divisor is floored at 1, so a zero or tiny m_21233_ cannot blow up the ratio.
        float healthRatio = unit.m_21223_() / Math.max(1.0f, unit.m_21233_());
        boolean targetCanSeeUnit = target.m_142582_(unit);
        boolean cqb = CombatDecisionContext.isCqb(distance, hasLos, unit, target);
        int nearbyAllies = CombatDecisionContext.countNearbyAllies(unit, 14.0);
        int nearbyHostiles = CombatDecisionContext.countNearbyHostiles(unit, 18.0);
        float suppression = unit.getGenericSuppressionLevel();
        // Example before the profile multiplier: half health 0.19, distance 15 adds 0.1, Player
        // 0.12, line of sight 0.08, seen by the target 0.1, rifle-like gun 0.68*0.18=0.1224, so
        // 0.12 plus these gives about 0.83.
        float pressure = 0.12f;
        pressure += (1.0f - healthRatio) * 0.38f;
        pressure += CombatDecisionContext.distancePressure(distance);
        pressure += suppression * 0.16f * profile.suppressionSensitivity();
        if (target instanceof Player) {
            pressure += 0.12f;
        }
        if (hasLos) {
            pressure += 0.08f;
        }
        if (targetCanSeeUnit) {
            pressure += 0.1f;
        }
        if (cqb) {
            pressure += CombatDecisionContext.cqbPressure(profile);
        }
        pressure += CombatDecisionContext.weaponThreat(target) * 0.18f;
        // Only a hostile surplus counts: 5 hostiles against 2 allies add 0.24, while more allies
        // add nothing. Hostiles are searched in an 18 radius and allies in 14.
        pressure += Math.max(0, nearbyHostiles - nearbyAllies) * 0.08f;
        // The profile multiplier scales the raw sum before clamping, so a large sum saturates at
        // 1.
        pressure = CombatDecisionContext.clamp01(pressure * profile.threatMultiplier());
        float confidence = 0.52f;
        confidence += healthRatio * 0.28f;
        confidence += Math.min(nearbyAllies, 4) * 0.06f;
        confidence -= Math.min(nearbyHostiles, 5) * 0.035f;
        // Confidence uses the already clamped pressure, so the pressure block must run first;
        // allies count at most 4 and hostiles at most 5.
        confidence -= pressure * 0.42f;
        confidence += profile.advanceBias();
        confidence *= profile.confidenceMultiplier();
        if (!hasLos && distance <= 10.0) {
            confidence -= 0.1f;
        }
        if (cqb) {
            confidence += CombatDecisionContext.cqbConfidenceModifier(profile, hasLos);
        }
        if (distance < profile.preferredMinRange()) {
            confidence -= cqb ? 0.14f : 0.09f;
        }
        if (distance > profile.preferredMaxRange()) {
            // Frontline profiles lose only 0.04 beyond their max range, which also lets rangePush
            // below trigger.
            confidence -= profile.frontline() ? 0.04f : 0.13f;
        }
        confidence = CombatDecisionContext.clamp01(confidence);
        // A killzone needs all four conditions at once: very high pressure, health at or below
        // 55%, and sight in both directions.
        boolean killzone = pressure >= 0.88f && healthRatio <= 0.55f && hasLos && targetCanSeeUnit;
        // closePush applies only to the SHOTGUN, SMG and PISTOL archetypes in close quarters with
        // line of sight.
        boolean closePush = cqb && hasLos && (profile.archetype() == RoleBehaviorProfile.Archetype.SHOTGUN || profile.archetype() == RoleBehaviorProfile.Archetype.SMG || profile.archetype() == RoleBehaviorProfile.Archetype.PISTOL) && confidence >= 0.5f;
        boolean rangePush = hasLos && distance > profile.preferredMaxRange() && profile.frontline() && confidence >= 0.55f && pressure < 0.72f;
        // && binds tighter than ||, so the last term is the general case: confidence of at least
        // 0.74 with pressure under 0.64 advances any archetype.
        boolean shouldAdvance = closePush || rangePush || confidence >= 0.74f && pressure < 0.64f;
        // Two ambush cases: an ambush-preferring profile without sight within 14 and confidence
        // under 0.68, or any profile without sight in close quarters with confidence under 0.52.
        boolean shouldHoldAmbush = !hasLos && distance <= 14.0 && profile.prefersAmbush() && confidence < 0.68f || !hasLos && cqb && confidence < 0.52f;
        String reason = "hp=" + CombatDecisionContext.fmt(healthRatio) + " dist=" + CombatDecisionContext.fmt((float)distance) + " los=" + hasLos + " allies=" + nearbyAllies + " hostiles=" + nearbyHostiles + " suppression=" + CombatDecisionContext.fmt(suppression) + " archetype=" + profile.archetype().name() + " cqb=" + cqb + " killzone=" + killzone;
        return new CombatDecisionContext(pressure, confidence, shouldAdvance, shouldHoldAmbush, cqb, killzone, profile, SquadContext.empty(), reason);
    }

    /**
     * A null squad context is treated as empty, so the result never holds null. cqbMode and
     * roleProfile carry over unchanged.
     */
    public CombatDecisionContext withSquadContext(SquadContext squadContext) {
        if (squadContext == null) {
            squadContext = SquadContext.empty();
        }
        float adjustedPressure = this.threatPressure;
        float adjustedConfidence = this.combatConfidence;
        if (squadContext.hasFireSupport()) {
            adjustedConfidence += Math.min(0.16f, squadContext.engagedAllies() * 0.035f);
            adjustedPressure -= Math.min(0.08f, squadContext.engagedAllies() * 0.018f);
        }
        if (squadContext.isLocallyOutnumbered()) {
            // Example: 6 hostiles against a fireteam of 3 add 3*0.035=0.105 pressure and remove
            // 3*0.025=0.075 confidence, with each change capped.
            adjustedPressure += Math.min(0.14f, (squadContext.nearbyHostiles() - squadContext.localFireteamSize()) * 0.035f);
            adjustedConfidence -= Math.min(0.1f, (squadContext.nearbyHostiles() - squadContext.localFireteamSize()) * 0.025f);
        }
        if (squadContext.suppressedAllies() > 0) {
            adjustedPressure += Math.min(0.12f, squadContext.suppressedAllies() * 0.04f);
        }
        // Shared enemy memory counts only while it is at most 120 ticks old.
        if (squadContext.hasSharedEnemyMemory() && squadContext.sharedEnemyAgeTicks() <= 120L) {
            adjustedPressure += Math.min(0.1f, 0.04f + squadContext.sharedDangerPressure() * 0.05f);
            if (!this.cqbMode && !this.shouldAdvance) {
                adjustedConfidence += Math.min(0.05f, squadContext.engagedAllies() * 0.015f);
            }
        }
        adjustedPressure = CombatDecisionContext.clamp01(adjustedPressure);
        adjustedConfidence = CombatDecisionContext.clamp01(adjustedConfidence);
        // Squad data can only cancel an existing advance, never start one, while hold-ambush and
        // killzone can only be switched on here, never off.
        boolean adjustedAdvance = this.shouldAdvance && adjustedConfidence >= 0.5f && adjustedPressure < 0.78f;
        boolean adjustedHoldAmbush = this.shouldHoldAmbush || squadContext.hasSharedEnemyMemory() && !this.cqbMode && adjustedPressure >= 0.55f && adjustedConfidence < 0.68f;
        boolean adjustedKillzone = this.killzone || adjustedPressure >= 0.92f && adjustedConfidence <= 0.34f;
        String adjustedReason = this.reason + " squadAllies=" + squadContext.nearbyAllies() + " squadEngaged=" + squadContext.engagedAllies() + " squadSuppressed=" + squadContext.suppressedAllies() + " sharedMemory=" + squadContext.hasSharedEnemyMemory() + " sharedAge=" + squadContext.sharedEnemyAgeTicks();
        return new CombatDecisionContext(adjustedPressure, adjustedConfidence, adjustedAdvance, adjustedHoldAmbush, this.cqbMode, adjustedKillzone, this.roleProfile, squadContext, adjustedReason);
    }

    /**
     * Close quarters means within 7, within 11 without line of sight, or within 12 when the
     * m_20186_ values of unit and target differ by at most 3.
     */
    private static boolean isCqb(double distance, boolean hasLos, AbstractUnit unit, LivingEntity target) {
        if (distance <= 7.0) {
            return true;
        }
        if (distance <= 11.0 && !hasLos) {
            return true;
        }
        return distance <= 12.0 && Math.abs(unit.m_20186_() - target.m_20186_()) <= 3.0;
    }

    /**
     * Added pressure is lowest for SHOTGUN and highest for DMR, with 0.14 for archetypes not
     * listed.
     */
    private static float cqbPressure(RoleBehaviorProfile profile) {
        return switch (profile.archetype()) {
            case SHOTGUN -> 0.04f;
            case SMG -> 0.08f;
            case PISTOL -> 0.12f;
            case DMR -> 0.24f;
            case MG -> 0.16f;
            case SUPPORT -> 0.22f;
            default -> 0.14f;
        };
    }

    /**
     * DMR, MG and SUPPORT ignore the line-of-sight penalty because their fixed values already
     * apply.
     */
    private static float cqbConfidenceModifier(RoleBehaviorProfile profile, boolean hasLos) {
        float losPenalty = hasLos ? 0.0f : -0.05f;
        return switch (profile.archetype()) {
            case SHOTGUN -> 0.14f + losPenalty;
            case SMG -> 0.06f + losPenalty;
            case PISTOL -> 0.02f + losPenalty;
            case DMR -> -0.22f;
            case MG -> -0.12f;
            case SUPPORT -> -0.18f;
            default -> -0.05f + losPenalty;
        };
    }

    /**
     * Stepped bands: within 5 gives 0.24, within 10 gives 0.18, within 20 gives 0.1, and anything
     * farther gives 0.04.
     */
    private static float distancePressure(double distance) {
        if (distance <= 5.0) {
            return 0.24f;
        }
        if (distance <= 10.0) {
            return 0.18f;
        }
        if (distance <= 20.0) {
            return 0.1f;
        }
        return 0.04f;
    }

    /**
     * Counts live AbstractUnit instances other than the unit itself in the area from
     * m_20191_().m_82400_(radius) that share its faction tag; countNearbyHostiles is the same
     * query with the faction test inverted.
     */
    private static int countNearbyAllies(AbstractUnit unit, double radius) {
        return unit.m_9236_().m_6443_(AbstractUnit.class, unit.m_20191_().m_82400_(radius), candidate -> candidate != unit && candidate.m_6084_() && UnitFactionTags.isSameTaggedFaction(unit, candidate)).size();
    }

    private static int countNearbyHostiles(AbstractUnit unit, double radius) {
        return unit.m_9236_().m_6443_(AbstractUnit.class, unit.m_20191_().m_82400_(radius), candidate -> candidate != unit && candidate.m_6084_() && !UnitFactionTags.isSameTaggedFaction(unit, candidate)).size();
    }

    // Rough threat estimate from the gun id of the held gun.
    private static float weaponThreat(LivingEntity entity) {
        ItemStack main = entity.m_21205_();
        if (main.m_41619_()) {
            return 0.05f;
        }
        IGun gun = IGun.getIGunOrNull(main);
        ResourceLocation key = gun != null ? gun.getGunId(main) : null;
        // Any item that is not a gun yields an empty path, matches nothing and scores 0.35.
        String path = key == null ? "" : key.toString().toLowerCase(Locale.ROOT);
        // The whole namespace:path string is searched, and the checks run in order, so the first
        // match wins; "mg" counts only when "smg" is absent.
        if (path.contains("m249") || path.contains("rpk") || path.contains("lmg") || (path.contains("mg") && !path.contains("smg"))) {
            return 1.0f;
        }
        if (path.contains("shotgun") || path.contains("m1014") || path.contains("aa12") || path.contains("m870") || path.contains("db_short")) {
            return 0.92f;
        }
        if (path.contains("mk14") || path.contains("msks") || path.contains("dmr")) {
            return 0.78f;
        }
        // Short keys such as "ak" and "m4" match anywhere in the string, so any id containing them
        // that missed the earlier checks scores 0.68.
        if (path.contains("rifle") || path.contains("ak") || path.contains("m16") || path.contains("m4")) {
            return 0.68f;
        }
        if (path.contains("smg") || path.contains("mp5") || path.contains("ump") || path.contains("p90")) {
            return 0.58f;
        }
        if (path.contains("pistol") || path.contains("glock") || path.contains("m1911")) {
            return 0.42f;
        }
        return 0.35f;
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp01(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.0f) {
            return 1.0f;
        }
        return value;
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
     */
    private static String fmt(float value) {
        return String.format(Locale.ROOT, "%.2f", Float.valueOf(value));
    }
}
