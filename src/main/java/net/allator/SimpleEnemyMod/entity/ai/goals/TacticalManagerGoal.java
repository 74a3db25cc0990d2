package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.decision.CombatDecisionContext;
import net.allator.SimpleEnemyMod.entity.ai.decision.TacticalCombatState;
import net.allator.SimpleEnemyMod.entity.ai.decision.TacticalSchmittThresholds;
import net.allator.SimpleEnemyMod.entity.ai.sensing.TacticalLineOfSightHelper;
import net.allator.SimpleEnemyMod.entity.ai.squad.SquadCombatMemory;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.SoldierState;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;

/**
 * The brain. It claims no flags, so it runs beside every other goal, and only writes the unit's
 * decision fields, soldier state and movement lock; the movement goals act on them.
 * STATE_CHANGE lines come from the scenario snapshots, so this goal logs only its own decisions.
 */
public class TacticalManagerGoal extends Goal {
    /**
     * A unit in cover leaves it once the target has been out of sight this long.
     */
    private static final long COVER_SIGHT_TIMEOUT_TICKS = 100L;
    private static final double COVER_LEAVE_DISTANCE_SQR = 16.0D;

    private final AbstractUnit unit;
    private long nextDecisionTick = Long.MIN_VALUE;
    private boolean hadTarget;

    public TacticalManagerGoal(AbstractUnit unit) {
        this.unit = unit;
    }

    @Override
    public boolean m_8036_() {
        return !this.unit.m_9236_().m_5776_();
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        long now = this.unit.m_9236_().m_46467_();
        int interval = Math.max(1, TacticalAiConfig.tacticalDecisionIntervalTicks());
        // The first decision is spread by entity id so a freshly spawned squad does not evaluate
        // in the same tick.
        if (this.nextDecisionTick == Long.MIN_VALUE) {
            this.nextDecisionTick = now + Math.floorMod(this.unit.m_19879_(), interval);
        }
        if (now < this.nextDecisionTick) {
            return;
        }
        this.nextDecisionTick = now + interval;

        LivingEntity target = this.unit.m_5448_();
        if (target == null || !target.m_6084_()) {
            decideWithoutTarget(now);
            return;
        }
        this.hadTarget = true;

        boolean hasLos = TacticalLineOfSightHelper.canSeeForTargeting(this.unit, target, true);
        double distance = this.unit.m_20270_(target);
        if (hasLos) {
            this.unit.setLastKnownTargetPos(target.m_20182_());
            this.unit.setLastSeenTargetTick(now);
        }

        TacticalCombatState next = TacticalCombatState.HOLD;
        if (TacticalAiConfig.enableTacticalDecisionLayer()) {
            CombatDecisionContext base = CombatDecisionContext.evaluate(this.unit, target, hasLos, distance);
            CombatDecisionContext context = base.withSquadContext(
                    SquadCombatMemory.updateAndGetContext(this.unit, target, hasLos, distance, base));
            this.unit.setLastCombatDecisionContext(context);
            next = selectState(this.unit.getTacticalCombatState(), context, TacticalSchmittThresholds.forRole(this.unit.getRole()));
            changeTacticalState(next, context.reason());
        }
        applySoldierState(next, target, now);
    }

    /**
     * Each state holds while its value stays inside its exit band and is entered only past its
     * enter value. The config thresholds raise the cover and push entries and gate retreat, which
     * otherwise needs a killzone.
     */
    private static TacticalCombatState selectState(TacticalCombatState current, CombatDecisionContext context, TacticalSchmittThresholds t) {
        float pressure = context.threatPressure();
        float confidence = context.combatConfidence();
        float coverPressureThreshold = (float) TacticalAiConfig.tacticalCoverPressureThreshold();
        boolean retreat = current == TacticalCombatState.RETREAT
                ? context.killzone() || confidence < t.exitRetreat()
                : context.killzone() || pressure >= TacticalAiConfig.tacticalRetreatPressureThreshold() && confidence <= t.enterRetreat();
        if (retreat) {
            return TacticalCombatState.RETREAT;
        }
        // Role cover bias counts as extra pressure, so squad units take cover a little earlier.
        float coverPressure = pressure + context.roleProfile().coverBias();
        if (current == TacticalCombatState.COVER ? coverPressure > t.exitCover()
                : coverPressure >= Math.max(t.enterCover(), coverPressureThreshold)) {
            return TacticalCombatState.COVER;
        }
        if (context.shouldHoldAmbush() && (current == TacticalCombatState.AMBUSH
                ? confidence < t.exitAmbush() : confidence <= t.enterAmbush())) {
            return TacticalCombatState.AMBUSH;
        }
        if (context.shouldAdvance() && pressure < coverPressureThreshold && (current == TacticalCombatState.PUSH
                ? confidence > t.exitPush() : confidence >= Math.max(t.enterPush(), (float) TacticalAiConfig.tacticalPushConfidenceThreshold()))) {
            return TacticalCombatState.PUSH;
        }
        return TacticalCombatState.HOLD;
    }

    private void applySoldierState(TacticalCombatState tactical, LivingEntity target, long now) {
        SoldierState state = this.unit.getSoldierState();
        // While SeekCoverGoal holds the lock it owns the state; it ends in HOLD_COVER or ENGAGE.
        if (state == SoldierState.SEEK_COVER && this.unit.isMovementLockedByManager()) {
            return;
        }
        boolean wantsCover = tactical == TacticalCombatState.COVER || tactical == TacticalCombatState.RETREAT;
        boolean suppressed = this.unit.getGenericSuppressionLevel() >= TacticalAiConfig.suppressionStrongThreshold();
        // A movement order owns where a PMC unit goes, so it is never sent to cover.
        if ((wantsCover || suppressed) && state != SoldierState.HOLD_COVER && !CommanderOrderGoal.holdsMovement(this.unit)) {
            int lockTicks = Math.max(wantsCover ? TacticalAiConfig.tacticalDecisionCoverLockTicks() : 0,
                    suppressed ? TacticalAiConfig.suppressionCoverLockTicks() : 0);
            requestCover(target, tactical == TacticalCombatState.RETREAT, lockTicks, wantsCover ? "decision_" + tactical : "suppression");
            return;
        }
        if (state == SoldierState.HOLD_COVER) {
            BlockPos cover = this.unit.getCoverBlock();
            boolean lostSight = now - this.unit.getLastSeenTargetTick() > COVER_SIGHT_TIMEOUT_TICKS;
            boolean leftCover = cover != null && this.unit.m_20238_(Vec3.m_82539_(cover)) > COVER_LEAVE_DISTANCE_SQR;
            if (tactical == TacticalCombatState.PUSH || lostSight || leftCover) {
                this.unit.setCoverBlock(null);
                this.unit.setSoldierState(SoldierState.ENGAGE);
            }
            return;
        }
        // TACTICAL_MOV belongs to TacticalManeuverGoal, which hands back ENGAGE itself.
        if (state != SoldierState.ENGAGE && state != SoldierState.TACTICAL_MOV) {
            this.unit.setSoldierState(SoldierState.ENGAGE);
        }
    }

    private void requestCover(LivingEntity target, boolean retreat, int lockTicks, String reason) {
        BlockPos origin = this.unit.m_20183_();
        if (retreat) {
            // A retreat searches around a point four blocks further away from the threat.
            Vec3 away = this.unit.m_20182_().m_82546_(target.m_20182_());
            away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
            if (away.m_82556_() > 0.001D) {
                origin = BlockPos.m_274446_(this.unit.m_20182_().m_82549_(away.m_82541_().m_82490_(4.0D)));
            }
        }
        this.unit.setCoverSearchOrigin(origin);
        this.unit.setSoldierState(SoldierState.SEEK_COVER);
        this.unit.lockMovementForManager(lockTicks);
        SemScenarioRuntimeManager.get().logTrackedEntityEvent("COVER_REQUESTED", this.unit,
                "reason=" + reason + " lockTicks=" + lockTicks + " origin=" + origin);
    }

    /**
     * Without a target the unit searches while its last sighting is younger than the squad memory
     * window, then goes idle.
     */
    private void decideWithoutTarget(long now) {
        if (this.hadTarget) {
            this.hadTarget = false;
            this.unit.setLastCombatDecisionContext(CombatDecisionContext.empty(this.unit));
            changeTacticalState(TacticalCombatState.HOLD, "no_target");
        }
        SoldierState state = this.unit.getSoldierState();
        if (state == SoldierState.SEEK_COVER && this.unit.isMovementLockedByManager()) {
            return;
        }
        boolean fresh = this.unit.getLastKnownTargetPos() != null
                && now - this.unit.getLastSeenTargetTick() <= TacticalAiConfig.squadMemoryTicks();
        SoldierState next = fresh ? SoldierState.SEARCH : SoldierState.IDLE;
        if (state != next) {
            this.unit.setCoverBlock(null);
            this.unit.setSoldierState(next);
        }
    }

    private void changeTacticalState(TacticalCombatState next, String reason) {
        TacticalCombatState previous = this.unit.getTacticalCombatState();
        if (previous == next) {
            return;
        }
        this.unit.setTacticalCombatState(next);
        SemScenarioRuntimeManager.get().logTrackedEntityEvent("TACTICAL_STATE", this.unit,
                "from=" + previous + " to=" + next
                        + " pressure=" + String.format(Locale.ROOT, "%.2f", this.unit.getThreatPressure())
                        + " confidence=" + String.format(Locale.ROOT, "%.2f", this.unit.getCombatConfidence())
                        + " " + reason);
    }
}
