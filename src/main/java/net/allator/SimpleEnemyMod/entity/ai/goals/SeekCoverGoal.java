/*
 * Moves an AbstractUnit in the SEEK_COVER state to a cover block or evasion point found by
 * TacticalCoverFinder, then hands it on to HOLD_COVER or ENGAGE on arrival. m_8036_ runs the
 * gating checks, takes a shared search slot and runs the search. m_8056_ starts navigation.
 * m_8045_ rechecks state, threat and arrival. m_8037_ renews the movement lock and runs a progress
 * watchdog. m_8041_ sets the follow-up state, logs the outcome, clears every per-run field and
 * restarts the cooldown. The watchdog samples every 10 ticks, and one repath per run is shared
 * between stall recovery and finished-navigation recovery.
 */
package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.SemUnitPredicates;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.navigation.LadderRouteNavigator;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalNavigationHelper;
import net.allator.SimpleEnemyMod.entity.ai.tactical.TacticalCoverFinder;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.SoldierState;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;

import org.jetbrains.annotations.Nullable;

/**
 * Actively moves a Soldier to a cover block or short evasion point when a threat is available.
 * 探索予算と経路進捗の監視をここで扱います。
 */
public class SeekCoverGoal extends Goal {
    /**
     * Progress is sampled only every 10 ticks, and each sample without progress adds 10 to
     * stalledTicks, so the 40-tick threshold means four stalled samples in a row.
     */
    private static final int PROGRESS_SAMPLE_INTERVAL_TICKS = 10;
    private static final int STALL_RECOVERY_THRESHOLD_TICKS = 40;
    /**
     * Cleared only by resetProgressWatchdog(true) and m_8041_, so one repath is allowed per run.
     */
    private static final int MAX_STALL_REPATH_ATTEMPTS = 1;
    /**
     * Squared value; 0.04 equals 0.2 blocks of movement between two samples.
     */
    private static final double MIN_POSITION_PROGRESS_SQR = 0.04;
    /**
     * The distance to the target centre must shrink by at least 0.1 per sample to count as
     * progress.
     */
    private static final double MIN_TARGET_PROGRESS = 0.10;

    private final AbstractUnit unit;
    private final Mob mob;
    private final double speed;
    private final int searchRadius;
    /**
     * Decremented only inside m_8036_, one per call, and only once the earlier checks there pass.
     */
    private int cooldownTicks = 0;
    /**
     * When true, m_8041_ treats the run as aborted even if the unit ends within reach.
     */
    private boolean abortedByManager = false;
    private String abortReason = "none";
    private boolean targetIsCover = false;
    private boolean targetIsEvasion = false;
    /**
     * Set by m_8056_ or the watchdog, and read by m_8045_ on its next check to end the run.
     */
    private boolean movementAbortRequested = false;
    private int progressSampleTicks = 0;
    private int stalledTicks = 0;
    private int repathAttempts = 0;
    /**
     * MAX_VALUE means no baseline sample exists yet.
     */
    private double lastDistanceToTarget = Double.MAX_VALUE;
    @Nullable
    private Vec3 lastProgressPosition;
    @Nullable
    private BlockPos targetPosition;
    @Nullable
    private TacticalCoverFinder.CoverSearchResult lastSearchResult;
    @Nullable
    private LivingEntity selectedThreat;
    /**
     * Anchor for replacement threats, which must be within 24 blocks of it.
     */
    @Nullable
    private Vec3 selectedThreatPosition;

    public SeekCoverGoal(AbstractUnit unit, double speed, int searchRadius) {
        this.unit = unit;
        this.mob = unit;
        this.speed = speed;
        // Zero or negative radii become 1.
        this.searchRadius = Math.max(1, searchRadius);
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (SemUnitPredicates.isOnFootMovementSuppressed(this.unit)) {
            return false;
        }

        // The goal runs only while the manager movement lock is already held.
        if (!this.unit.isMovementLockedByManager()) {
            return false;
        }

        if (this.unit.getSoldierState() != SoldierState.SEEK_COVER) {
            return false;
        }

        // The cooldown only counts down while the checks above pass.
        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
            return false;
        }

        if (isVerticalTransitionInProgress()) {
            // Waits at least 20 ticks before retrying while climbing or airborne.
            this.cooldownTicks = Math.max(20, TacticalAiConfig.coverSearchCooldownTicks());
            return false;
        }

        LivingEntity target = this.mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        // When no search slot is free, retries are staggered by entity id; for example, id 37 with
        // jitter 5 gives 1 + 2 = 3 ticks, and floorMod keeps negative ids in the range 1..jitter.
        if (!TacticalCoverFinder.tryAcquireCoverSearchSlot(unit)) {
            int jitter = Math.max(1, TacticalAiConfig.coverSearchBudgetJitterTicks());
            this.cooldownTicks = 1 + Math.floorMod(this.unit.m_19879_(), jitter);
            return false;
        }

        this.selectedThreat = target;
        this.selectedThreatPosition = target.m_20182_();
        this.lastSearchResult = TacticalCoverFinder.findCoverOrEvasion(this.unit, target, this.searchRadius);
        // On a failed search the threat is cleared and the full configured cooldown applies.
        if (this.lastSearchResult == null || !this.lastSearchResult.hasPosition()) {
            SemScenarioRuntimeManager.get().logTrackedEntityEvent("COVER_SEARCH_FAILED", this.unit,
                    "radius=" + this.searchRadius + " cooldown=" + TacticalAiConfig.coverSearchCooldownTicks());
            this.selectedThreat = null;
            this.selectedThreatPosition = null;
            this.cooldownTicks = TacticalAiConfig.coverSearchCooldownTicks();
            return false;
        }

        this.targetPosition = this.lastSearchResult.position();
        this.targetIsCover = this.lastSearchResult.isCover();
        this.targetIsEvasion = this.lastSearchResult.isEvasion();
        SemScenarioRuntimeManager.get().logTrackedEntityEvent(this.targetIsCover ? "COVER_SELECTED" : "EVASION_SELECTED", this.unit,
                "mode=" + this.lastSearchResult.mode() + " score=" + String.format(Locale.ROOT, "%.2f", this.lastSearchResult.score())
                        + " pos=" + this.targetPosition);
        return true;
    }

    /**
     * Counts as a transition when m_6147_ is true, m_20096_ is false, or the ladder navigator
     * reports any state other than null, IDLE or a FAILED_COOLDOWN prefix.
     */
    private boolean isVerticalTransitionInProgress() {
        if (this.mob.m_6147_() || !this.mob.m_20096_()) {
            return true;
        }

        String ladderState = LadderRouteNavigator.debugState(this.unit);
        return ladderState != null && !"IDLE".equals(ladderState) && !ladderState.startsWith("FAILED_COOLDOWN");
    }

    @Override
    public void m_8056_() {
        // The run is not stopped here; the flag makes m_8045_ end it on its next check.
        if (this.targetPosition == null) {
            this.movementAbortRequested = true;
            this.abortReason = "missing_target_position";
            return;
        }

        // resetProgressWatchdog(true) clears the repath count and any abort left from an earlier
        // run, and takes the start position as the watchdog baseline.
        refreshMovementOwnership();
        resetProgressWatchdog(true);
        boolean pathStarted = startNavigationToTarget();
        // A failed initial path only flags an abort, so the start event is still logged with
        // pathStarted=false.
        if (!pathStarted) {
            this.movementAbortRequested = true;
            this.abortReason = "initial_path_failed";
        }
        SemScenarioRuntimeManager.get().logTrackedEntityEvent(this.targetIsCover ? "COVER_MOVE_START" : "EVASION_MOVE_START", this.unit,
                "pos=" + this.targetPosition + " speed=" + String.format(Locale.ROOT, "%.2f", this.speed) + " pathStarted=" + pathStarted);
    }

    @Override
    public boolean m_8045_() {
        if (SemUnitPredicates.isOnFootMovementSuppressed(this.unit)) {
            return false;
        }

        if (this.targetPosition == null) {
            // Marked as aborted by the manager so m_8041_ reports an abort rather than an arrival.
            this.abortedByManager = true;
            this.abortReason = "missing_target_position";
            return false;
        }

        if (this.movementAbortRequested) {
            return false;
        }

        LivingEntity currentThreat = this.mob.m_5448_();
        // If the state dropped to IDLE while a threat still applies, SEEK_COVER is restored and
        // the run continues; any other state ends it as a manager abort, so no follow-up state is
        // set.
        if (this.unit.getSoldierState() != SoldierState.SEEK_COVER) {
            if (this.unit.getSoldierState() == SoldierState.IDLE && hasRelevantThreat(currentThreat)) {
                this.unit.setSoldierState(SoldierState.SEEK_COVER);
                refreshMovementOwnership();
            } else {
                this.abortedByManager = true;
                this.abortReason = "state_changed_to_" + this.unit.getSoldierState();
                return false;
            }
        }

        // abortedByManager stays false here, so a unit already within reach when the threat
        // disappears still gets its follow-up state in m_8041_.
        if (!hasRelevantThreat(currentThreat)) {
            this.abortedByManager = false;
            this.abortReason = "threat_unavailable";
            return false;
        }

        refreshMovementOwnership();
        // Arrival ends the run; m_8041_ then sets HOLD_COVER or ENGAGE.
        if (hasReachedTarget()) {
            return false;
        }

        // While climbing or airborne, a finished navigation is not treated as failure.
        if (isVerticalTransitionInProgress()) {
            return true;
        }

        // Navigation finished short of the target gets the single repath before the run ends.
        if (this.mob.m_21573_().m_26571_()) {
            if (tryRecoverNavigation("navigation_done_before_reach")) {
                return true;
            }
            this.abortReason = "navigation_done_before_reach";
            return false;
        }

        return true;
    }

    @Override
    public void m_8041_() {
        // Arrival is judged from the position at stop time, and only when the manager did not
        // abort.
        boolean reachedTarget = !this.abortedByManager && this.targetPosition != null && hasReachedTarget();
        if (reachedTarget && this.targetIsCover) {
            // Cover leads to HOLD_COVER with the cover block recorded; an evasion point leads to
            // ENGAGE without one.
            this.unit.setSoldierState(SoldierState.HOLD_COVER);
            this.unit.setCoverBlock(this.targetPosition);
            SemScenarioRuntimeManager.get().logTrackedEntityEvent("COVER_REACHED", this.unit,
                    "pos=" + this.targetPosition);
        } else if (reachedTarget && this.targetIsEvasion) {
            this.unit.setSoldierState(SoldierState.ENGAGE);
            SemScenarioRuntimeManager.get().logTrackedEntityEvent("EVASION_REACHED", this.unit,
                    "pos=" + this.targetPosition);
        } else if (this.targetPosition != null) {
            SemScenarioRuntimeManager.get().logTrackedEntityEvent(this.targetIsCover ? "COVER_ABORTED" : "EVASION_ABORTED", this.unit,
                    "pos=" + this.targetPosition + " abortedByManager=" + this.abortedByManager
                            + " reason=" + this.abortReason
                            + " distance=" + String.format(Locale.ROOT, "%.2f", Math.sqrt(distanceToTargetCenterSqr()))
                            + " repathAttempts=" + this.repathAttempts);
        }

        // Navigation and the ladder route are stopped before the lock is released, and every stop
        // restarts the full search cooldown.
        this.mob.m_21573_().m_26573_();
        LadderRouteNavigator.clear(this.unit);
        this.targetIsCover = false;
        this.targetIsEvasion = false;
        this.lastSearchResult = null;
        this.selectedThreat = null;
        this.selectedThreatPosition = null;
        this.lastProgressPosition = null;
        this.lastDistanceToTarget = Double.MAX_VALUE;
        this.progressSampleTicks = 0;
        this.stalledTicks = 0;
        this.repathAttempts = 0;
        this.movementAbortRequested = false;
        this.unit.releaseMovementLock();
        this.abortedByManager = false;
        this.abortReason = "none";
        this.targetPosition = null;
        this.unit.setCoverSearchOrigin(null);
        this.cooldownTicks = TacticalAiConfig.coverSearchCooldownTicks();
    }

    @Override
    public void m_8037_() {
        // The lock is renewed every tick with at least 20 ticks of duration, so it does not run
        // out while the run is active.
        refreshMovementOwnership();

        LivingEntity target = this.mob.m_5448_();
        if (target != null) {
            this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }

        // Runs after look control so stall detection sees this tick's position.
        tickProgressWatchdog();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * Keeps the selected threat while it lives, switching to the current target only if that
     * target is a valid replacement; otherwise it adopts the current target. The anchor position
     * moves with each switch.
     */
    private boolean hasRelevantThreat(@Nullable LivingEntity currentThreat) {
        if (isLivingThreat(this.selectedThreat)) {
            if (currentThreat != null && currentThreat != this.selectedThreat && isValidReplacementThreat(currentThreat)) {
                this.selectedThreat = currentThreat;
                this.selectedThreatPosition = currentThreat.m_20182_();
            }
            return true;
        }

        if (isValidReplacementThreat(currentThreat)) {
            this.selectedThreat = currentThreat;
            this.selectedThreatPosition = currentThreat.m_20182_();
            return true;
        }

        return false;
    }

    private boolean isLivingThreat(@Nullable LivingEntity threat) {
        // Alive, not m_213877_, and on the same level as the mob.
        return threat != null && threat.m_6084_() && !threat.m_213877_() && threat.m_9236_() == this.mob.m_9236_();
    }

    private boolean isValidReplacementThreat(@Nullable LivingEntity threat) {
        // Excludes the mob itself, targets failing m_6779_, and targets sharing a faction tag with
        // the unit.
        if (!isLivingThreat(threat) || threat == this.mob || !this.mob.m_6779_(threat) || UnitFactionTags.isSameTaggedFaction(this.unit, threat)) {
            return false;
        }

        // 24 * 24 = 576 squared blocks from the anchor; with no anchor, any valid target is
        // accepted.
        return this.selectedThreatPosition == null || threat.m_20182_().m_82557_(this.selectedThreatPosition) <= 24.0 * 24.0;
    }

    private boolean hasReachedTarget() {
        if (this.targetPosition == null) {
            return false;
        }
        // Cover uses 2.5 (6.25 squared) and evasion uses 2.0 (4.0 squared).
        return distanceToTargetCenterSqr() <= getReachRadius() * getReachRadius();
    }

    private double distanceToTargetCenterSqr() {
        if (this.targetPosition == null) {
            return Double.MAX_VALUE;
        }

        // Measured to the horizontal block centre but the block's bottom y; for example, mob at
        // (10.5, 64, 12.8) and target (10, 64, 10) give 2.3² = 5.29, which is reached for cover
        // but not for evasion.
        double dx = this.mob.m_20185_() - (this.targetPosition.m_123341_() + 0.5D);
        double dy = this.mob.m_20186_() - this.targetPosition.m_123342_();
        double dz = this.mob.m_20189_() - (this.targetPosition.m_123343_() + 0.5D);
        return dx * dx + dy * dy + dz * dz;
    }

    private double getReachRadius() {
        return this.targetIsCover ? 2.5D : 2.0D;
    }

    private void refreshMovementOwnership() {
        // Lock duration is the search cooldown, with a minimum of 20 ticks.
        this.unit.lockMovementForManager(Math.max(20, TacticalAiConfig.coverSearchCooldownTicks()));
    }

    private boolean startNavigationToTarget() {
        if (this.targetPosition == null) {
            return false;
        }

        return TacticalNavigationHelper.moveTo(this.mob, this.targetPosition.m_123341_() + 0.5D, this.targetPosition.m_123342_(),
                this.targetPosition.m_123343_() + 0.5D, this.speed);
    }

    private void tickProgressWatchdog() {
        // Nothing is sampled with no target, an abort pending, or the unit already within reach.
        if (this.targetPosition == null || this.movementAbortRequested || hasReachedTarget()) {
            return;
        }

        // Climbing resets the baseline but keeps repathAttempts, so ladder time never counts as a
        // stall.
        if (isVerticalTransitionInProgress()) {
            resetProgressWatchdog(false);
            return;
        }

        this.progressSampleTicks++;
        if (this.progressSampleTicks < PROGRESS_SAMPLE_INTERVAL_TICKS) {
            return;
        }

        this.progressSampleTicks = 0;
        Vec3 currentPosition = this.mob.m_20182_();
        double currentDistance = Math.sqrt(distanceToTargetCenterSqr());
        // Without a baseline, this sample only records one.
        if (this.lastProgressPosition == null || this.lastDistanceToTarget == Double.MAX_VALUE) {
            this.lastProgressPosition = currentPosition;
            this.lastDistanceToTarget = currentDistance;
            return;
        }

        // For example, last distance 5.0, now 4.95, moved 0.1 blocks (0.01 squared): neither test
        // passes, so stalledTicks grows by 10.
        boolean positionProgress = currentPosition.m_82557_(this.lastProgressPosition) >= MIN_POSITION_PROGRESS_SQR;
        boolean targetProgress = currentDistance <= this.lastDistanceToTarget - MIN_TARGET_PROGRESS;
        if (positionProgress || targetProgress) {
            this.stalledTicks = 0;
        } else {
            this.stalledTicks += PROGRESS_SAMPLE_INTERVAL_TICKS;
        }

        this.lastProgressPosition = currentPosition;
        this.lastDistanceToTarget = currentDistance;
        if (this.stalledTicks < STALL_RECOVERY_THRESHOLD_TICKS) {
            return;
        }

        // Captured first because tryRecoverNavigation increments the count: an already used repath
        // gives stalled_after_repath, and a repath that failed to start gives
        // stalled_repath_failed.
        int repathAttemptsBefore = this.repathAttempts;
        if (tryRecoverNavigation("no_progress")) {
            return;
        }

        this.movementAbortRequested = true;
        this.abortReason = repathAttemptsBefore >= MAX_STALL_REPATH_ATTEMPTS ? "stalled_after_repath" : "stalled_repath_failed";
        SemScenarioRuntimeManager.get().logTrackedEntityEvent(this.targetIsCover ? "COVER_STALL_ABORT" : "EVASION_STALL_ABORT", this.unit,
                "pos=" + this.targetPosition + " distance=" + String.format(Locale.ROOT, "%.2f", currentDistance)
                        + " reason=" + this.abortReason);
    }

    private boolean tryRecoverNavigation(String reason) {
        if (this.targetPosition == null || this.repathAttempts >= MAX_STALL_REPATH_ATTEMPTS) {
            return false;
        }

        this.repathAttempts++;
        // The old path and ladder route are cleared before the new path is requested.
        this.mob.m_21573_().m_26573_();
        LadderRouteNavigator.clear(this.unit);
        boolean pathStarted = startNavigationToTarget();
        SemScenarioRuntimeManager.get().logTrackedEntityEvent(this.targetIsCover ? "COVER_REPATH" : "EVASION_REPATH", this.unit,
                "pos=" + this.targetPosition + " attempt=" + this.repathAttempts + " reason=" + reason
                        + " pathStarted=" + pathStarted);
        // Only a started path resets the watchdog, and repathAttempts is kept so no second repath
        // is granted.
        if (pathStarted) {
            resetProgressWatchdog(false);
        }
        return pathStarted;
    }

    /**
     * true is used only at start, clearing the repath count and any pending abort as well.
     */
    private void resetProgressWatchdog(boolean resetRepathAttempts) {
        this.progressSampleTicks = 0;
        this.stalledTicks = 0;
        this.lastProgressPosition = this.mob.m_20182_();
        this.lastDistanceToTarget = this.targetPosition == null ? Double.MAX_VALUE : Math.sqrt(distanceToTargetCenterSqr());
        if (resetRepathAttempts) {
            this.repathAttempts = 0;
            this.movementAbortRequested = false;
        }
    }
}
